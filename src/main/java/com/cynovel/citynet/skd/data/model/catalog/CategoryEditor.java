/*
 * Plain mutable holder for a category's position, name and icon.
 */
package com.cynovel.citynet.skd.data.model.catalog;

public class CategoryEditor {

    public long pos;
    public String name;
    public String icon;

}
