/*
 * Builds a flat Realm row for a catalog item from a CatalogItem model, storing the category id
 * with an index for lookups. The build reads through up to three nested levels, item.item and then
 * item.item.item. It copies the shop item id, quantity, name, PLU and a ProductRealm converted by
 * ProductRealm.buildFromProduct, but only where each level is non-null. Whatever is skipped stays
 * null, or zero for quantity.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.model.CatalogItem;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class CatalogItemRealm extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    @Index
    private String category;
    private ProductRealm product;
    private long whenCreated;
    private long whenUpdated;
    private long quantity;
    private String shopItemId;
    private String plu;

    public CatalogItemRealm() {
    }

    /**
     * Worked example: build(item, "c1") stores "c1" whatever item.category holds, while
     * build(item, null) falls back to item.category. If item.item is null, only the id, the
     * timestamps and the category are set, with quantity 0 and the name, PLU, shop item id and
     * product all null.
     */
    public static CatalogItemRealm build(CatalogItem item, String category) {
        CatalogItemRealm result = new CatalogItemRealm();
        result.setId(item.id);
        result.setWhenCreated(item.whenCreated);
        result.setWhenUpdated(item.whenUpdated);
        if (category != null) {
            result.setCategory(category);
        } else {
            result.setCategory(item.category);
        }
        if (item.item != null){
            result.setShopItemId(item.item.id);
            result.setQuantity(item.item.quantity);
            // The name and PLU depend on the innermost item, while the product is checked on its
            // own. So a row can end up with a product but no name, or a name but no product.
            if (item.item.item != null){
                result.setName(item.item.item.name);
                result.setPlu(item.item.item.plu);
            }
            if (item.item.product != null) {
                result.setProduct(ProductRealm.buildFromProduct(item.item.product));
            }
        }
        return result;
    }

    public String getShopItemId() {
        return shopItemId;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public ProductRealm getProduct() {
        return product;
    }

    public void setProduct(ProductRealm product) {
        this.product = product;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }
}
