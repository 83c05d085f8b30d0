/*
 * A catalog entry linking a shop item to a category id. The nested ShopItem carries a quantity,
 * the product, and a plain item with its PLU and name.
 */
package com.cynovel.citynet.bms.data.model;

public class CatalogItem {
    public String id;
    public ShopItem item;
    public String category;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;

    public static class Item {
        public String id;
        public String plu;
        public String name;
    }

    public static class ShopItem {
        public String id;
        public Item item;
        public long quantity;
        public Product product;
        public long whenDeleted = 0;
    }
}
