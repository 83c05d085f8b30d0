/*
 * Declares the Realm get/set pairs for a product record. Besides string fields, it holds price,
 * posprice and step as primitive longs. It links to one metadata object and one promo object,
 * which carry the remaining product details.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.catalog.ProductMetadataRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.PromoRealm;

public interface com_cynovel_citynet_skd_data_model_realm_catalog_ProductRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$article();
    public void realmSet$article(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$articleDescription();
    public void realmSet$articleDescription(String value);
    /**
     * metadata and promo are object links, so setting one changes which record this product points
     * to.
     */
    public ProductMetadataRealm realmGet$metadata();
    public void realmSet$metadata(ProductMetadataRealm value);
    /**
     * price and posprice are primitive longs, unlike the promo's boxed Integer price, so they can
     * never be null.
     */
    public long realmGet$price();
    public void realmSet$price(long value);
    public long realmGet$posprice();
    public void realmSet$posprice(long value);
    public long realmGet$step();
    public void realmSet$step(long value);
    public String realmGet$excise();
    public void realmSet$excise(String value);
    public String realmGet$plu();
    public void realmSet$plu(String value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
    public String realmGet$restriction();
    public void realmSet$restriction(String value);
    /**
     * showPrice is a primitive boolean and has no null state, unlike the Boolean flags in the
     * metadata.
     */
    public boolean realmGet$showPrice();
    public void realmSet$showPrice(boolean value);
    public PromoRealm realmGet$promo();
    public void realmSet$promo(PromoRealm value);
}
