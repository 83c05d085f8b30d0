/*
 * A catalog basket in reduced form: items and shop refer to products and the shop by id only,
 * alongside delivery time, order time, comment and an optional loyalty card. An item's whenDeleted
 * is a Long and may be null.
 */
package com.cynovel.citynet.bms.data.model;

import java.util.List;

public class PostCatalogBasket {
    public static class Product{
        public String id;
    }

    public static class Item {
        public long quantity;
        public Product product;
        public String id;
        public Long whenDeleted;
    }
    public static class Shop{
        public String id;
    }

    public List<Item> items;
    public Shop shop;
    public long requestDeliveryAt;
    public long whenOrdered;
    public String comment;
    public String loyaltyCard = null;
}
