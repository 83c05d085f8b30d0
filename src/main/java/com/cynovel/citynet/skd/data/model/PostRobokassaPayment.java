/*
 * Carries a single long outSumm amount for a Robokassa payment.
 */
package com.cynovel.citynet.skd.data.model;

public class PostRobokassaPayment {

    public long outSumm;
}
