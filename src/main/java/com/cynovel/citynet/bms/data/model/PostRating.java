/*
 * A rating number and comment given for a shop id.
 */
package com.cynovel.citynet.bms.data.model;

public class PostRating {
    public String shopID;
    public int rating;
    public String comment;
}
