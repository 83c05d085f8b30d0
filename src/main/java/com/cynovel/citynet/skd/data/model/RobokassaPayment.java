/*
 * Records a Robokassa payment: invID, outSumm with its currency string, payment URL, user id, and
 * creation and update times.
 */
package com.cynovel.citynet.skd.data.model;

public class RobokassaPayment {

    public String id;
    public long whenCreated;
    public long whenUpdated;
    public String userID;
    public String paymentUrl;
    public long invID;
    public String outSumCurrency;
    public long outSumm;
}
