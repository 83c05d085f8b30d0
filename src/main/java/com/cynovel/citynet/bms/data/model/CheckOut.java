/*
 * A checkout record tying a customer, station and shop to a basket.
 */
package com.cynovel.citynet.bms.data.model;

public class CheckOut {
    public String id;
    public String customerID;
    public String checkOutStation;
    public String shop;
    public boolean checkIn;
    public Basket     basket;
}
