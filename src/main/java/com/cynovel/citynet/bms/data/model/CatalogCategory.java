/*
 * A category placed in a shop's catalog, with its position and counts of child categories and
 * items. whenDeleted is 0 unless the server sends it.
 */
package com.cynovel.citynet.bms.data.model;

import com.cynovel.citynet.ars.data.model.IdName;

public class CatalogCategory {
    public String id;
    public Category category;
    public long pos;
    public long childrenAmount;
    public long itemsAmount;
    public String shop;
    public long whenCreated;
    public long whenUpdated;
    public long whenDeleted = 0;

    /**
     * The category itself, with id and name inherited from IdName.
     */
    public static class Category extends IdName {
        public String icon;
        public String excise = null;
        public long whenCreated;
        public long whenUpdated;
        public long whenDeleted = 0;
        public String externalID;
    }
}
