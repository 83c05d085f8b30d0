/*
 * A category with its position, 0 by default, and a parent id.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.Id;

public class PostCatalogCategory {
    public PostCategory category;
    public long pos = 0;
    public Id parent;
}
