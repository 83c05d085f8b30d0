/*
 * Derives a filtered version of the catalog's top-level list from a text filter, a price range and
 * a weight flag, and keeps the result in items. Callers set the filter fields, call rebuild, then
 * read getItems. Each rebuild reads the current catalog from Storage. When a new entry's filter
 * state matches an entry from the previous rebuild, it takes over that entry's already received
 * items.
 */
package com.cynovel.citynet.skd.data.model.catalog;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.Tools;

import java.util.ArrayList;

public class CatalogFilter {
    private String filterCategory;
    private ArrayList<Catalog.RootCategory> items;

    private Long priceFrom;
    private Long priceTo;
    private boolean weight = true;

    public String getFilterCategory() {
        return filterCategory;
    }

    public Long getPriceFrom() {
        return priceFrom;
    }

    public Long getPriceTo() {
        return priceTo;
    }

    public boolean isWeight() {
        return weight;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    public void setPriceFrom(Long priceFrom) {
        this.priceFrom = priceFrom;
    }

    public void setPriceTo(Long priceTo) {
        this.priceTo = priceTo;
    }

    public void setWeight(boolean weight) {
        this.weight = weight;
    }

    public ArrayList<Catalog.RootCategory> getItems() {
        return items;
    }

    /**
     * Copies a root entry with children cleared and itemsReceived reset, sharing the same category
     * and items list references. Price range, weight and itemsLoadCategory keep their RootCategory
     * defaults.
     */
    private Catalog.RootCategory createRootCategory(Catalog.RootCategory rcat) {
        Catalog.RootCategory result = new Catalog.RootCategory();
        result.categoriesReceived = true;
        result.itemsReceived = false;
        result.category = rcat.category;
        result.items = rcat.items;
        result.children = null;

        return result;
    }

    public void rebuild() {
        // The filter counts as idle when the text is null or empty, both prices are null or zero,
        // and weight is true. In that case items is the catalog's own root list rather than a
        // copy, so a change made through either reference shows in both.
        if ((filterCategory == null || filterCategory.length() == 0) && (priceFrom == null || priceFrom == 0) && (priceTo == null || priceTo == 0) && weight) {
            items = Storage.getInstance().getCatalog().getRootCategories();
        } else {
            long startTime = System.currentTimeMillis();

            ArrayList<Catalog.RootCategory> newItems = new ArrayList<>();
            for (Catalog.RootCategory rcat : Storage.getInstance().getCatalog().getRootCategories()) {
                Catalog.RootCategory newRCat = null;

                // A root is kept if its name contains the filter text ignoring case, or if any of
                // its children does. With empty text, every root and every child matches.
                if (filterCategory == null || filterCategory.length() == 0 || rcat.category.category.name.toLowerCase().contains(filterCategory.toLowerCase())) {
                    newRCat = createRootCategory(rcat);
                }

                if (rcat.children != null && rcat.children.size() > 0) {
                    for (CatalogCategory cat : rcat.children) {
                        if (filterCategory == null || filterCategory.length() == 0 || cat.category.name.toLowerCase().contains(filterCategory.toLowerCase())) {
                            if (newRCat == null) {
                                newRCat = createRootCategory(rcat);
                            }
                            if (newRCat.children == null) {
                                newRCat.children = new ArrayList<>();
                            }
                            newRCat.children.add(cat);

                            // When text is set, the first matching child becomes the category to
                            // load items from. For example, filter "milk" over a root with
                            // children Cheese and Milk keeps only Milk and picks Milk's id. With
                            // price-only filtering this field stays null.
                            if (newRCat.itemsLoadCategory == null && filterCategory != null && filterCategory.length() > 0) {
                                newRCat.itemsLoadCategory = cat.id;
                            }

                            // Price and weight are copied only once a child has matched. A root
                            // kept by its own name alone therefore keeps null prices and weight
                            // true.
                            if (priceFrom != null && priceFrom > 0) {
                                newRCat.priceFrom = priceFrom;
                            }
                            if (priceTo != null && priceTo > 0) {
                                newRCat.priceTo = priceTo;
                            }
                            newRCat.weight = weight;
                        }
                    }
                }

                if (newRCat != null) {
                    long rcatTo = 0;
                    long newRCatToCurrent = 0;
                    long rcatFrom = 0;
                    long newRCatFromCurrent = 0;

                    // reuse items already loaded for an identical filter state
                    for (Catalog.RootCategory savedRcat : items != null ? items : new ArrayList<Catalog.RootCategory>()) {
                        // Unboxing a null Long throws, which is caught and read as 0, so null and
                        // 0 compare equal in the test below.
                        try {
                            rcatTo = savedRcat.priceTo;
                        } catch (Exception e) {
                            rcatTo = 0;
                        }
                        try {
                            newRCatToCurrent = newRCat.priceTo;
                        } catch (Exception e) {
                            newRCatToCurrent = 0;
                        }
                        try {
                            rcatFrom = savedRcat.priceFrom;
                        } catch (Exception e) {
                            rcatFrom = 0;
                        }
                        try {
                            newRCatFromCurrent = newRCat.priceFrom;
                        } catch (Exception e) {
                            newRCatFromCurrent = 0;
                        }

                        // Reuse needs the same root id, a non-null and equal itemsLoadCategory,
                        // equal prices and equal weight. Since itemsLoadCategory stays null
                        // without filter text, price-only states never reuse items.
                        if (savedRcat.category.id.equals(newRCat.category.id) && savedRcat.itemsLoadCategory != null && savedRcat.itemsLoadCategory.equals(newRCat.itemsLoadCategory) && rcatTo == newRCatToCurrent && rcatFrom == newRCatFromCurrent && savedRcat.weight == newRCat.weight) {
                            if (savedRcat.itemsReceived && savedRcat.items != null) {
                                newRCat.items = savedRcat.items;
                                newRCat.itemsReceived = true;
                            }
                        }
                    }

                    newItems.add(newRCat);
                }
            }

            items = newItems;
            Tools.log("filter rebuild time: " + (System.currentTimeMillis() - startTime) + " msecs");
        }
    }

}
