/*
 * Holds a product promotion as a Realm object that ProductRealm links to. buildFromPromo copies
 * each field of a Promo only when it is non-null, so absent source values stay null here.
 * ProductRealm's promo getters then turn a null m, n or price into 0.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.model.Promo;

import io.realm.RealmObject;

public class PromoRealm extends RealmObject {

    private String  promoName;
    private Integer m;
    private Integer n;
    private Integer price;
    private String  expirationDate;

    /**
     * Precondition: promo must be non-null, since its fields are read without a check on the
     * object itself. The result is a new object with no primary key field.
     */
    public static PromoRealm buildFromPromo(Promo promo) {
        PromoRealm realm = new PromoRealm();
        if (promo.m != null) realm.setM(promo.m);
        if (promo.n != null) realm.setN(promo.n);
        if (promo.price != null) realm.setPrice(promo.price);
        if (promo.expirationDate != null) realm.setExpirationDate(promo.expirationDate);
        if (promo.promoName != null) realm.setPromoName(promo.promoName);
        return realm;
    }

    public PromoRealm() {
    }

    public String getPromoName() {
        return promoName;
    }

    public void setPromoName(String promoName) {
        this.promoName = promoName;
    }

    public Integer getM() {
        return m;
    }

    public void setM(Integer m) {
        this.m = m;
    }

    public Integer getN() {
        return n;
    }

    public void setN(Integer n) {
        this.n = n;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
