/*
 * Holds a category's descriptive data as a Realm object keyed by id. The static build copies each
 * field of a CatalogCategory.Category one to one. In this document, CatalogCategoryRealm.build
 * calls it and stores the result as the linked category of a catalog category row.
 */
package com.cynovel.citynet.skd.data.model.realm.catalog;

import com.cynovel.citynet.bms.data.model.CatalogCategory;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CategoryRealm extends RealmObject {

    @PrimaryKey
    private String id;

    private long whenUpdated;
    private long whenCreated;
    private String name;
    private String icon;
    private String externalID;
    private String excise;

    public CategoryRealm() {
        setExcise(null);
    }

    /**
     * Every field, excise included, is overwritten from the argument, so the constructor's excise
     * assignment matters only for objects created with new and filled by setters. The category
     * argument must be non-null.
     */
    public static CategoryRealm build(CatalogCategory.Category category) {
        CategoryRealm result = new CategoryRealm();
        result.setId(category.id);
        result.setWhenUpdated(category.whenUpdated);
        result.setWhenCreated(category.whenCreated);
        result.setName(category.name);
        result.setIcon(category.icon);
        result.setExternalID(category.externalID);
        result.setExcise(category.excise);
        return result;
    }

    public long getWhenUpdated() {
        return whenUpdated;
    }

    public void setWhenUpdated(long whenUpdated) {
        this.whenUpdated = whenUpdated;
    }

    public long getWhenCreated() {
        return whenCreated;
    }

    public void setWhenCreated(long whenCreated) {
        this.whenCreated = whenCreated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    public String getExcise() {
        return excise;
    }

    public void setExcise(String excise) {
        this.excise = excise;
    }
}
