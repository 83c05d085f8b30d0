/*
 * An order for a shop id, built by Order.createPostOrder; status stays null unless set.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.Id;

import java.util.List;

public class PostOrder {
    public Id shop;
    public String status = null;
    public List<PostProduct> items;
    public long whenOrdered;
}
