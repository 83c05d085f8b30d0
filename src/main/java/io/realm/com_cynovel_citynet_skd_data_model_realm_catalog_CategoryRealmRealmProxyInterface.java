/*
 * Declares the Realm get/set pairs for a category record: a string id, two timestamps held as
 * primitive longs, and four string fields. None of its accessors links to another record.
 */
package io.realm;

public interface com_cynovel_citynet_skd_data_model_realm_catalog_CategoryRealmRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * Timestamps are plain long values with no date type, so callers choose their own encoding.
     */
    public long realmGet$whenCreated();
    public void realmSet$whenCreated(long value);
    public long realmGet$whenUpdated();
    public void realmSet$whenUpdated(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$excise();
    public void realmSet$excise(String value);
    public String realmGet$externalID();
    public void realmSet$externalID(String value);
}
