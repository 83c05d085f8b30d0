/*
 * Product fields grouped under PostCatalogItem.product: names, PLU, article, excise, icon, price
 * and an optional quantity.
 */
package com.cynovel.citynet.bms.data.model;

public class PostProductAdd {
    public String name;
    public String plu;
    public String displayName;
    public String nameGoods;
    public String article;
    public String articleDescription;
    public String excise;
    public String icon;
    public long price;
    public Integer quantity;
}
