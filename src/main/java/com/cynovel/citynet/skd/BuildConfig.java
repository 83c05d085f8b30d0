package com.cynovel.citynet.skd;

/**
 * What the build sets for the product, as an Android flavour would. PRODUCT comes from the system
 * property "product" (Product.CLUB, Product.CHECKOUT, or "pro" for the merchants' app).
 */
public class BuildConfig {
    public static String PRODUCT = System.getProperty("product", "pro");
}
