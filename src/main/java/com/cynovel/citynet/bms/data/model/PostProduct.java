/*
 * One order line: a product id and quantity, filled from Order products.
 */
package com.cynovel.citynet.bms.data.model;

public class PostProduct {
    public String productID;
    public long quantity;
}
