/*
 * Represents a coupon with id, value, localized description and image.
 */
package com.cynovel.citynet.skd.data.model;

import com.cynovel.citynet.skd.data.model.realm.CouponRealm;

import java.util.List;

public class Coupon {

    public String id;
    public long value = 0;

    public List<LanguageString> description = null;

    public String image = null;

    /**
     * Copies only id and value from the CouponRealm, so description and image stay null on a built
     * coupon.
     */
    public static Coupon build(CouponRealm cr) {

        Coupon result = new Coupon();

        result.id = cr.getId();
        result.value = cr.getValue();

        return result;
    }
}
