/*
 * A packet line referring to a basket item, a product id and a quantity.
 */
package com.cynovel.citynet.bms.data.model;

public class PostCatalogPacketItem {
    public String basketItemReference;
    public PostCatalogBasket.Product product;
    public long quantity;
}
