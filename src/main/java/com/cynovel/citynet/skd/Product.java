package com.cynovel.citynet.skd;

/**
 * The products built from this source. BuildConfig.PRODUCT is one of these, or anything else for
 * the merchants' app (PRO).
 */
public class Product {
    public static final String CLUB = "club";
    public static final String CHECKOUT = "checkout";
}
