/*
 * Stores one catalog product as a Realm object and exposes its price data through
 * ProductPriceInfo. buildFromProduct copies a Product into a new instance, and builds nested
 * PromoRealm and ProductMetadataRealm objects only when the source has them. The ProductPriceInfo
 * methods then read the stored fields. They return 0 for each absent promo value and pick a
 * divider from the unit, so callers get plain ints without null checks.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.controller.ProductPriceInfo;
import com.cynovel.citynet.bms.data.model.Product;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class ProductRealm extends RealmObject implements ProductPriceInfo {

    /**
     * Primary key copied from Product.id. The plu field carries a Realm index for queries on that
     * field.
     */
    @PrimaryKey
    private String  id;
    private String  name;
    private String  article;
    private String  articleDescription;
    private long    posprice;
    @Index
    private String  plu;
    private String  excise;
    private String  unit;
    private long    step;
    private long    price;
    private boolean showPrice;
    private String  restriction;
    private String  icon;
    private PromoRealm promo;
    private ProductMetadataRealm  metadata;

    /**
     * These defaults apply to an object created directly. buildFromProduct always overwrites
     * showPrice from the source quantity, because every branch there sets it.
     */
    public ProductRealm() {
        this.showPrice = true;
        this.step = 0;
    }

    /**
     * Precondition: product and product.price must be non-null, since price is unboxed without a
     * check. posprice is copied only when present and otherwise keeps its default of 0.
     */
    public static ProductRealm buildFromProduct(Product product) {
        ProductRealm realm = new ProductRealm();
        realm.setId(product.id);
        if (product.displayName != null) {
            realm.setName(product.displayName);
        } else {
            realm.setName(product.nameGoods);
        }
        // showPrice is true only when quantity is exactly 1. A null quantity or any other value,
        // such as 0 or 2, turns it off.
        if (product.quantity != null) {
            if (product.quantity.intValue() == 1) {
                realm.setShowPrice(true);
            } else {
                realm.setShowPrice(false);
            }
        } else {
            realm.setShowPrice(false);
        }
        realm.setArticle(product.article);
        realm.setArticleDescription(product.articleDescription);
        realm.setPrice(product.price.intValue());
        if (product.posprice != null) realm.setPosprice(product.posprice.intValue());
        realm.setPlu(product.plu);
        realm.setExcise(product.excise);
        realm.setUnit(product.unit);
        realm.setStep(product.step);
        realm.setRestriction(product.restriction);
        realm.setIcon(product.icon);

        // Nested objects are built only when the source has them, so getMetadata and getPromo may
        // return null afterwards.
        if (product.metadata != null) {
            realm.setMetadataRealm(ProductMetadataRealm.build(product.metadata));
        }
        if (product.promoMN != null) {
            realm.setPromo(PromoRealm.buildFromPromo(product.promoMN));
        }
        return realm;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public ProductMetadataRealm getMetadata() {
        return metadata;
    }

    public void setMetadataRealm(ProductMetadataRealm metadata) {
        this.metadata = metadata;
    }

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String restriction) {
        this.restriction = restriction;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public String getExcise() {
        return excise;
    }

    public void setExcise(String excise) {
        this.excise = excise;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public PromoRealm getPromo() {
        return promo;
    }

    public void setPromo(PromoRealm promo) {
        this.promo = promo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public long getPosprice() {
        return posprice;
    }

    public void setPosprice(long posprice) {
        this.posprice = posprice;
    }

    /**
     * Each promo getter returns 0 both when no promo is attached and when that promo field was
     * never set. For example, a promo with only n set gives getPromoM 0 and getPromoN n.
     */
    @Override
    public int getPromoM() {
        if (promo == null || promo.getM() == null) return 0;
        return promo.getM();
    }

    @Override
    public int getPromoN() {
        if (promo == null || promo.getN() == null) return 0;
        return promo.getN();
    }

    @Override
    public int getPromoPrice() {
        if (promo == null || promo.getPrice() == null) return 0;
        return  promo.getPrice();
    }

    @Override
    public int getPrice() {
        return (int) price;
    }

    /**
     * Only the exact, case-sensitive unit string KG gives 1000. Any other unit, including null or
     * kg, gives 1.
     */
    @Override
    public int getDivider() {
        if ("KG".equals(getUnit()))
            return 1000;
        else
            return 1;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Always reports a quantity of 1, whatever the source quantity that decided showPrice.
     */
    @Override
    public int getQuantity() {
        return 1;
    }
}
