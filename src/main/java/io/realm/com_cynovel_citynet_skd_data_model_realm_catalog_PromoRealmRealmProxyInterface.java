/*
 * Declares the Realm get/set pairs for a promo record; all five fields are nullable, and the three
 * numeric ones are boxed Integer values.
 */
package io.realm;

public interface com_cynovel_citynet_skd_data_model_realm_catalog_PromoRealmRealmProxyInterface {
    /**
     * expirationDate is held as a String, not a date type.
     */
    public String realmGet$expirationDate();
    public void realmSet$expirationDate(String value);
    public String realmGet$promoName();
    public void realmSet$promoName(String value);
    public Integer realmGet$n();
    public void realmSet$n(Integer value);
    public Integer realmGet$m();
    public void realmSet$m(Integer value);
    public Integer realmGet$price();
    public void realmSet$price(Integer value);
}
