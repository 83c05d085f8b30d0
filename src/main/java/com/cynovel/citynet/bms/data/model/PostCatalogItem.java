/*
 * Groups product fields, a parent id and an item PLU.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.Id;

public class PostCatalogItem {
    public PostProductAdd product;
    public Id parent;
    public PostItem item;
}
