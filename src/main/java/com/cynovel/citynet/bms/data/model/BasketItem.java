/*
 * One basket line: a product id and how many of it.
 */
package com.cynovel.citynet.bms.data.model;

public class BasketItem {
    public String id;
    public String productID;
    public long quantity;
}
