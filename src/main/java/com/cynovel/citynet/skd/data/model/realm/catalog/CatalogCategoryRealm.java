/*
 * Stores one catalog category as a Realm object, built from a CatalogCategory model and a parent
 * id that the caller supplies separately. The static build copies the model's timestamps, id,
 * counters, position and shop. It also turns the nested category into a linked CategoryRealm
 * through CategoryRealm.build. The parent, pos and shop fields carry Realm's @Index, so queries on
 * them are indexed, and id is the primary key.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.model.CatalogCategory;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class CatalogCategoryRealm extends RealmObject {
    /**
     * Realm primary key: objects are identified by this id, so two stored categories cannot share
     * it.
     */
    @PrimaryKey
    private String id;
    @Index
    private String parent;
    private long whenCreated;
    private long whenUpdated;
    private CategoryRealm category;
    private long itemsAmount;
    private long childrenAmount;
    @Index
    private long pos;
    @Index
    private String shop;

    /**
     * The parent comes from the argument and not from the model, so the caller decides where the
     * category hangs, and a null parent is stored as null. The category argument must be non-null,
     * since its fields are read directly.
     */
    public static CatalogCategoryRealm build(CatalogCategory category, String parent) {
        CatalogCategoryRealm result = new CatalogCategoryRealm();
        result.setWhenCreated(category.whenCreated);
        result.setWhenUpdated(category.whenUpdated);
        result.setId(category.id);
        result.setParent(parent);
        // When the model has no nested category, the link stays null and no CategoryRealm is
        // created or stored with this object.
        if (category.category != null) {
            result.setCategory(CategoryRealm.build(category.category));
        }
        result.setItemsAmount(category.itemsAmount);
        result.setChildrenAmount(category.childrenAmount);
        result.setPos(category.pos);
        result.setShop(category.shop);
        return result;
    }

    /**
     * Realm needs a public no-argument constructor on RealmObject subclasses, so this must stay
     * even though build is the usual way to create one.
     */
    public CatalogCategoryRealm() {
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CategoryRealm getCategory() {
        return category;
    }

    public void setCategory(CategoryRealm category) {
        this.category = category;
    }

    public long getItemsAmount() {
        return itemsAmount;
    }

    public void setItemsAmount(long itemsAmount) {
        this.itemsAmount = itemsAmount;
    }

    public long getChildrenAmount() {
        return childrenAmount;
    }

    public void setChildrenAmount(long childrenAmount) {
        this.childrenAmount = childrenAmount;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }
}
