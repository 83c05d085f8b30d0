/*
 * Plain holder for a category id, previous id and screen id.
 */
package com.cynovel.citynet.skd.data.model.catalog;

public class CategoryParams {

    public String id;
    public String id_prev;
    public int screen_id = 129;

}
