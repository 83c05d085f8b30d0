/*
 * A basket record with its items, owning shop id, status and timestamps.
 */
package com.cynovel.citynet.bms.data.model;

import java.util.List;

public class Basket {
    public String id;
    public List<BasketItem> items;
    public String shop;
    public long whenCreated;
    public long whenOrdered;
    public long whenUpdated;
    public String status;
}
