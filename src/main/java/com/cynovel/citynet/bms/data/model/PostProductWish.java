/*
 * A wish's text and state, without id or timestamps.
 */
package com.cynovel.citynet.bms.data.model;

public class PostProductWish {
    public String text;
    public String state;
}
