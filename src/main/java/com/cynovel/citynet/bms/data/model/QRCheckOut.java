/*
 * A checkout record holding its id, shop and checkout station.
 */
package com.cynovel.citynet.bms.data.model;

public class QRCheckOut {
    public String id;
    public String shop;
    public String checkOutStation;
}
