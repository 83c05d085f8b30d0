/*
 * Pairs a coupon type and name with two int icon fields, one for the empty state.
 */
package com.cynovel.citynet.skd.data.model;

public class CouponDisplay {

    public String couponType;
    public String name;

    public int resIcon;
    public int resIconEmpty;

}
