/*
 * Terms of an M/N promotion, with price, expiry and name.
 */
package com.cynovel.citynet.bms.data.model;

public class Promo {
    public Integer m;
    public Integer n;
    public Integer price;
    public String expirationDate;
    public String promoName;
}
