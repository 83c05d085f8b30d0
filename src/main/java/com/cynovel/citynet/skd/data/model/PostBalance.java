/*
 * Carries a balance change with optional otp, checkAmount, mrn, receipt and coupon, each null
 * unless set.
 */
package com.cynovel.citynet.skd.data.model;

public class PostBalance {


    public long balanceChange;

    public String otp = null;

    public Long checkAmount = null;

    public Long mrn = null;

    public String receipt = null;

    public String coupon = null;
}
