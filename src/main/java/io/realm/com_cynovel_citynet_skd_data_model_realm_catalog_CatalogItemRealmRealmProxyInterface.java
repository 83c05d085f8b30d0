/*
 * Declares the get/set pairs through which Realm reads and writes each persisted field of a
 * catalog item. The fields are string identifiers and names, two timestamps and a quantity held as
 * primitive longs, and a link to a product record.
 */
package io.realm;

import com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm;

public interface com_cynovel_citynet_skd_data_model_realm_catalog_CatalogItemRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$whenCreated();
    public void realmSet$whenCreated(long value);
    public long realmGet$whenUpdated();
    public void realmSet$whenUpdated(long value);
    public String realmGet$shopItemId();
    public void realmSet$shopItemId(String value);
    public long realmGet$quantity();
    public void realmSet$quantity(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$plu();
    public void realmSet$plu(String value);
    /**
     * The product accessors pass a linked ProductRealm object rather than its id, so the item
     * points straight at the product record.
     */
    public ProductRealm realmGet$product();
    public void realmSet$product(ProductRealm value);
    public String realmGet$category();
    public void realmSet$category(String value);
}
