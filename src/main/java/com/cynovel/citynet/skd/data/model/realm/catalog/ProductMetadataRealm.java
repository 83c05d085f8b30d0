/*
 * Stores product metadata as a Realm object keyed by PLU, built from a ProductMetadata model.
 * Numeric fields default to -1, and build copies a number only when the model's boxed value is
 * non-null, so a missing expiration, nutrient, weight or popularity leaves -1 in place. Strings
 * and the two Boolean flags are copied as they are, nulls included. The getters and setters take
 * and return boxed types over primitive fields, so every call boxes or unboxes.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.model.ProductMetadata;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductMetadataRealm extends RealmObject {
    @PrimaryKey
    private String plu;
    private String mark;
    private String brand1;
    private String brand2;
    private String inn;
    private String producer;
    private String country;
    /**
     * A value of -1 is what remains when the model supplied nothing, so a reader of these numbers
     * cannot tell "absent" from a real -1.
     */
    private int expiration = -1;
    private float carbohydrates = -1f;
    private float proteins = -1f;
    private float fats = -1f;
    private float energyValue = -1f;
    private String unit;
    private float weightNetto = -1f;
    private float weightBrutto = -1f;
    private int popularity = -1;
    private String ctm;
    /**
     * Unlike the numeric fields, these flags are boxed, so a missing model value is stored as null
     * rather than as a default.
     */
    private Boolean delivery;
    private Boolean click;

    public ProductMetadataRealm() {
    }

    /**
     * Worked example: a model with expiration null, fats 2.5 and delivery null gives expiration
     * -1, fats 2.5f and delivery null. The metadata argument must be non-null.
     */
    public static ProductMetadataRealm build(ProductMetadata metadata) {
        ProductMetadataRealm result = new ProductMetadataRealm();
        result.setPlu(metadata.plu);
        result.setMark(metadata.mark);
        result.setBrand1(metadata.brand1);
        result.setBrand2(metadata.brand2);
        result.setInn(metadata.inn);
        result.setProducer(metadata.producer);
        result.setCountry(metadata.country);
        // The null check is needed because passing null to the setter would unbox into the
        // primitive field and throw NullPointerException; each boxed number below is guarded for
        // the same reason.
        if (metadata.expiration != null) {
            result.setExpiration(metadata.expiration);
        }
        if (metadata.carbohydrates != null) {
            result.setCarbohydrates(metadata.carbohydrates);
        }
        if (metadata.proteins != null) {
            result.setProteins(metadata.proteins);
        }
        if (metadata.fats != null) {
            result.setFats(metadata.fats);
        }
        if (metadata.energyValue != null) {
            result.setEnergyValue(metadata.energyValue);
        }
        result.setUnit(metadata.unit);
        if (metadata.weightNetto != null) {
            result.setWeightNetto(metadata.weightNetto);
        }
        if (metadata.weightBrutto != null) {
            result.setWeightBrutto(metadata.weightBrutto);
        }
        if (metadata.popularity != null) {
            result.setPopularity(metadata.popularity);
        }
        result.setCtm(metadata.ctm);
        result.setDelivery(metadata.delivery);
        result.setClick(metadata.click);
        return result;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getBrand1() {
        return brand1;
    }

    public void setBrand1(String brand1) {
        this.brand1 = brand1;
    }

    public String getBrand2() {
        return brand2;
    }

    public void setBrand2(String brand2) {
        this.brand2 = brand2;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Never returns null, because the field is a primitive; an unset value comes back as -1.
     */
    public Integer getExpiration() {
        return expiration;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the int field, so
     * callers must check first, as build does. The Float and Integer setters below behave the same
     * way.
     */
    public void setExpiration(Integer expiration) {
        this.expiration = expiration;
    }

    public Float getCarbohydrates() {
        return carbohydrates;
    }

    public void setCarbohydrates(Float carbohydrates) {
        this.carbohydrates = carbohydrates;
    }

    public Float getProteins() {
        return proteins;
    }

    public void setProteins(Float proteins) {
        this.proteins = proteins;
    }

    public Float getFats() {
        return fats;
    }

    public void setFats(Float fats) {
        this.fats = fats;
    }

    public Float getEnergyValue() {
        return energyValue;
    }

    public void setEnergyValue(Float energyValue) {
        this.energyValue = energyValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Float getWeightNetto() {
        return weightNetto;
    }

    public void setWeightNetto(Float weightNetto) {
        this.weightNetto = weightNetto;
    }

    public Float getWeightBrutto() {
        return weightBrutto;
    }

    public void setWeightBrutto(Float weightBrutto) {
        this.weightBrutto = weightBrutto;
    }

    public Integer getPopularity() {
        return popularity;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public Boolean getDelivery() {
        return delivery;
    }

    public void setDelivery(Boolean delivery) {
        this.delivery = delivery;
    }

    public Boolean getClick() {
        return click;
    }

    public void setClick(Boolean click) {
        this.click = click;
    }
}
