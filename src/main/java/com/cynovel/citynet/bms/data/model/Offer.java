/*
 * Display text, colors and image of an offer tied to a PLU.
 */
package com.cynovel.citynet.bms.data.model;

public class Offer {
    public String text;
    public String textColor;
    public String shadowColor;
    public String image;
    public String plu;
}
