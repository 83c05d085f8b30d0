/*
 * Optional product details keyed by PLU: availability flags, popularity, brands, origin, producer,
 * expiration, unit, weights and nutrition values. Boxed types leave each absent value as null.
 */
package com.cynovel.citynet.bms.data.model;

public class ProductMetadata {
    public String plu;

    public Boolean click;
    public Boolean delivery;
    public Integer popularity;

    public String brand1;
    public String brand2;
    public String country;
    public Integer expiration;

    public String inn;
    public String producer;
    public String unit;
    public String mark;
    public String ctm;

    public Float weightNetto;
    public Float weightBrutto;
    public Float energyValue;

    public Float fats;

    public Float carbohydrates;

    public Float proteins;
}
