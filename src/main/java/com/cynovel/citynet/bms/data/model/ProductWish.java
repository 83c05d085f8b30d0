/*
 * A stored wish with text, state and timestamps; whenDeleted defaults to 0.
 */
package com.cynovel.citynet.bms.data.model;

public class ProductWish {
    public String id;
    public String text;
    public String state;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;
}
