/*
 * Declares the Realm get/set pairs for product metadata, which a product reaches through its
 * metadata link. Unlike the product and category records, it has no id accessor. Its fields mix
 * strings, primitive ints and floats, and boxed Boolean flags.
 */
package io.realm;

public interface com_cynovel_citynet_skd_data_model_realm_catalog_ProductMetadataRealmRealmProxyInterface {
    public String realmGet$inn();
    public void realmSet$inn(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$producer();
    public void realmSet$producer(String value);
    /**
     * expiration is a primitive int, so it can never be null; an unset value cannot be told apart
     * from an explicit zero.
     */
    public int realmGet$expiration();
    public void realmSet$expiration(int value);
    /**
     * The weight and nutrition values are primitive floats and are likewise never null.
     */
    public float realmGet$weightNetto();
    public void realmSet$weightNetto(float value);
    public float realmGet$weightBrutto();
    public void realmSet$weightBrutto(float value);
    public float realmGet$energyValue();
    public void realmSet$energyValue(float value);
    public float realmGet$proteins();
    public void realmSet$proteins(float value);
    public float realmGet$fats();
    public void realmSet$fats(float value);
    public float realmGet$carbohydrates();
    public void realmSet$carbohydrates(float value);
    public String realmGet$brand1();
    public void realmSet$brand1(String value);
    public String realmGet$brand2();
    public void realmSet$brand2(String value);
    public String realmGet$mark();
    public void realmSet$mark(String value);
    /**
     * delivery and click are boxed Boolean, so each can hold null as well as true or false, and
     * unboxing a null one throws.
     */
    public Boolean realmGet$delivery();
    public void realmSet$delivery(Boolean value);
    public Boolean realmGet$click();
    public void realmSet$click(Boolean value);
    public String realmGet$ctm();
    public void realmSet$ctm(String value);
    public int realmGet$popularity();
    public void realmSet$popularity(int value);
    /**
     * plu and unit also appear on the product record itself, and each record keeps its own copy of
     * them.
     */
    public String realmGet$plu();
    public void realmSet$plu(String value);
    public String realmGet$unit();
    public void realmSet$unit(String value);
}
