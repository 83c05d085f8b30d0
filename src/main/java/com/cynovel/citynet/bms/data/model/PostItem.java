/*
 * Holds a single PLU string as its only field.
 */
package com.cynovel.citynet.bms.data.model;

public class PostItem {
    public String plu;
}
