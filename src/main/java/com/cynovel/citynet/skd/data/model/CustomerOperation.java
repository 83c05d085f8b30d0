/*
 * Records one balance operation for a client of a merchant: type and scope, balance change, group
 * and personal balances before and after, coupon data, operator, check amount and receipt. The
 * seven string constants name operation kinds.
 */
package com.cynovel.citynet.skd.data.model;

public class CustomerOperation {

    public static final String ACCUMULATE = "accumulate";
    public static final String SPEND = "spend";
    public static final String MERCHANT_GIFT = "merchant_gift";
    public static final String IDENTIFICATION = "identification";
    public static final String PARTNER_PROGRAM = "partner_program";
    public static final String AGENT_COMMISSION = "agent_commission";
    public static final String TRANSFER = "transfer";

    public String id;
    public String type;
    public String scope;
    public long whenCreated;
    public long whenUpdated;
    public long balanceChange;
    /**
     * These boxed Long fields can be null, unlike balanceChange, which is a primitive long;
     * unboxing a null one into a long throws NullPointerException.
     */
    public Long initialGroupBalance;
    public Long finalGroupBalance;
    public Long initialBalance;
    public Long finalBalance;
    public Long mon;
    public Long mrn;
    public String originalCouponID;
    public Long cacheBackRate;
    public Coupon coupon;
    public String operatorID;
    public Long checkAmount;
    public String receipt;
    public ClientSession merchantClient;

}
