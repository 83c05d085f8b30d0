/*
 * A checkout redemption record; redeemed is false unless the server sets it.
 */
package com.cynovel.citynet.bms.data.model;

public class CheckOutRedeem {
    public String id;
    public String customerID;
    public String checkOutStation;
    public String shop;
    public boolean redeemed = false;
}
