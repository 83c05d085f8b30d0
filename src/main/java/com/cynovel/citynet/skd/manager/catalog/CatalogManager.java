/*
 * Fetches catalog categories and items from the server through command objects and stores them
 * either in the in-memory Catalog held by Storage or in Realm, then reports back through
 * CatalogListener or ItemsRootListener. Server responses arrive in ASyncServerResponseHandler
 * callbacks. Realm writes go through syncCategories and syncItems, and their completion callbacks
 * are what finally notify listeners on the Realm paths. The instance fields hold the state of one
 * paged item load: itemsLoadFirst resets it and itemsLoadPage advances it one page at a time.
 * isProcessing keeps at most one page request in flight, and loadGeneration discards progress from
 * a category that has since been replaced.
 */
package com.cynovel.citynet.skd.manager.catalog;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.bms.network.commands.GetCatalogCategoriesCommand;
import com.cynovel.citynet.bms.network.commands.GetCatalogItemsCommand;
import com.cynovel.citynet.bms.network.commands.GetCatalogRootCategoriesCommand;
import com.cynovel.citynet.bms.network.commands.GetCatalogSimilarCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.catalog.Catalog;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.utils.AdultHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging fields belong to the instance, so two lists paging different categories need separate
 * CatalogManager instances.
 */
public class CatalogManager {

    /**
     * Number of items per paged request; itemsLoadPage multiplies it by page for the offset, so
     * page 3 asks for offset 30, count 10.
     */
    public static final long PAGE_SIZE = 10;

    /**
     * Category the current paged load targets; set by itemsLoadFirst and read again by every
     * itemsLoadPage request.
     */
    private String category_id;
    /**
     * Zero-based index of the next page to request; advanced only after that page's Realm write
     * finishes and only while the load is still current.
     */
    private int page = 0;
    /**
     * Guard against overlapping page requests; while true, itemsLoadPage returns without sending
     * anything.
     */
    private boolean isProcessing = false;
    /**
     * Set once the current load receives an empty page; itemsLoadPage then does nothing until
     * itemsLoadFirst resets it.
     */
    private boolean complete = false;
    /**
     * Incremented by each itemsLoadFirst; every page request captures it, so a response arriving
     * after a newer itemsLoadFirst is recognised as stale.
     */
    private int loadGeneration = 0;

    /**
     * Keeps results in the in-memory catalog rather than writing them to Realm.
     */
    public void getCategories(final MainController controller, final String catalogId, final String parent_id, final CatalogListener listener) {
        getCategories(controller, catalogId, parent_id, false, listener);
    }

    /**
     * syncToRealm chooses where results go: false attaches them to the Storage catalog, true
     * writes them to Realm through syncCategories.
     */
    public void getCategories(final MainController controller, String catalogId, final String parent_id, final boolean syncToRealm, final CatalogListener catalogListener) {
        new GetCatalogCategoriesCommand(controller, catalogId, parent_id).execute(
                new ASyncServerResponseHandler<List<CatalogCategory>>() {
                    @Override
                    public void onSuccess(List<CatalogCategory> result) {
                        if (!syncToRealm) {
                            boolean isEmpty = true;
                            // Non-empty results are attached under parent_id in the Storage
                            // catalog; a null or empty result leaves the catalog unchanged and
                            // reports empty.
                            if (result != null && result.size() > 0) {
                                isEmpty = false;
                                Storage.getInstance().getCatalog().addCategories(parent_id, result);
                            }
                            if (catalogListener != null)
                                catalogListener.onCatalogDataReceived(isEmpty);
                        } else {
                            // On this path syncCategories always reports false, even for an empty
                            // result, so the flag does not tell emptiness apart.
                            syncCategories(result, parent_id, catalogListener);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int responseCode) {
                        // A failed request is reported to the listener as empty, and a common
                        // error message is shown when a controller was given.
                        if (catalogListener != null)
                            catalogListener.onCatalogDataReceived(true);
                        if (controller != null)
                            controller.showError(null, Tools.getCommonErrorString(responseCode));
                    }
                }, false);
    }

    /**
     * The listener gets true when there are no similar items or the request fails; otherwise it
     * gets the syncItems outcome, which is false after a successful write and true if the write
     * fails.
     */
    public void getSimilar(final MainController controller, final String item_id, final CatalogListener catalogListener) {
        new GetCatalogSimilarCommand(controller, item_id).execute(
                new ASyncServerResponseHandler<List<CatalogItem>>() {
                    @Override
                    public void onSuccess(List<CatalogItem> result) {
                        if (result != null && result.size() > 0) {
                            // similar items are stored under a category id derived from the item id
                            String id = "CAT_SIM_" + item_id;
                            syncItems(id, result, false, catalogListener);
                        } else {
                            if (catalogListener != null)
                                catalogListener.onCatalogDataReceived(true);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, int responseCode) {
                        if (catalogListener != null)
                            catalogListener.onCatalogDataReceived(true);
                    }
                }, false);
    }

    public void getRootItems(final MainController controller, final int category_position, final boolean fromFilter, final ItemsRootListener itemsListener) {
        Tools.log("getRootItems " + category_position);
        Catalog.RootCategory rootCategory;
        // fromFilter decides which list category_position indexes: the catalog's root categories
        // or the filter's items.
        if (!fromFilter)
            rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
        else
            rootCategory = Storage.getInstance().getCatalogFilter().getItems().get(category_position);

        String categoryId = rootCategory.category.id;
        // itemsLoadCategory, when set, redirects which category the items are loaded from while
        // the root keeps its own id.
        String catId = rootCategory.itemsLoadCategory != null ? rootCategory.itemsLoadCategory : categoryId;

        // Only roots whose weight is false send the status filter; roots with weight true send
        // none.
        String status = rootCategory.weight ? null : "ST";

        // Fixed window of offset 0 and at most 12 items, limited by the root's price range.
        new GetCatalogItemsCommand(controller, catId, 0L, 12L, status, rootCategory.priceFrom, rootCategory.priceTo, null, null).execute(
                new ASyncServerResponseHandler<List<CatalogItem>>() {
                    @Override
                    public void onSuccess(final List<CatalogItem> result) {
                        // Nothing is recorded on the root category unless a listener was given, so
                        // without one itemsReceived stays as it was.
                        if (itemsListener != null) {

                            Catalog.RootCategory rootCategory;
                            // The root is looked up again by position because Storage may have
                            // been given a new Catalog by setCatalog while the request was in
                            // flight.
                            if (!fromFilter)
                                rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
                            else
                                rootCategory = Storage.getInstance().getCatalogFilter().getItems().get(category_position);

                            rootCategory.itemsReceived = true;

                            if (result != null && result.size() > 0) {
                                final Catalog.RootCategory finalRootCategory = rootCategory;

                                // items is assigned only after the Realm write finishes, and
                                // isEmpty here is the write outcome (true on a Realm error), not
                                // the response size. Every returned item goes into items, while
                                // Realm only gets those that AdultHelper accepts.
                                syncItems(null, result, false, new CatalogListener() {
                                    @Override
                                    public void onCatalogDataReceived(boolean isEmpty) {
                                        finalRootCategory.items = new ArrayList<>(result.size());
                                        for (CatalogItem i : result)
                                            finalRootCategory.items.add(i);
                                        itemsListener.onItemsRootReceived(category_position, isEmpty, false);
                                    }
                                });

                            } else {
                                // An empty or null response clears items and reports empty, with
                                // false marking this as an items answer.
                                itemsListener.onItemsRootReceived(category_position, true, false);
                                rootCategory.items = null;
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, int responseCode) {
                        if (itemsListener != null) {
                            Catalog.RootCategory rootCategory;
                            if (!fromFilter)
                                rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
                            else
                                rootCategory = Storage.getInstance().getCatalogFilter().getItems().get(category_position);
                            // A failed request still marks itemsReceived, so the root counts as
                            // answered with no items.
                            rootCategory.items = null;
                            rootCategory.itemsReceived = true;
                            itemsListener.onItemsRootReceived(category_position, true, false);
                        }
                    }
                }, false);
    }

    /**
     * Always indexes the catalog's root categories; unlike getRootItems, it has no filter variant.
     */
    public void getRootSubCategories(final MainController controller, final String catalogId, final int category_position, final ItemsRootListener itemsListener) {
        final Catalog.RootCategory rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
        new GetCatalogCategoriesCommand(controller, catalogId, rootCategory.category.id).execute(
                new ASyncServerResponseHandler<List<CatalogCategory>>() {
                    @Override
                    public void onSuccess(List<CatalogCategory> result) {
                        if (itemsListener != null) {
                            // Re-read by position for the same reason as in getRootItems.
                            Catalog.RootCategory rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
                            rootCategory.categoriesReceived = true;
                            boolean isEmpty = true;
                            if (result != null && result.size() > 0) {
                                isEmpty = false;
                                rootCategory.children = new ArrayList<>(result.size());

                                for (CatalogCategory se : result) {
                                    rootCategory.children.add(se);
                                    // Each child is kept on the root's children list and is also
                                    // registered with the Storage catalog under the root's id.
                                    Storage.getInstance().getCatalog().addCategory(rootCategory.category.id, se);
                                }
                            } else
                                rootCategory.children = null;
                            // The last argument true marks this as a subcategory answer rather
                            // than an items answer.
                            itemsListener.onItemsRootReceived(category_position, isEmpty, true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int responseCode) {
                        if (itemsListener != null) {
                            Catalog.RootCategory rootCategory = Storage.getInstance().getCatalog().getRootCategories().get(category_position);
                            rootCategory.children = null;
                            rootCategory.categoriesReceived = true;
                            itemsListener.onItemsRootReceived(category_position, true, true);
                        }
                    }
                }, false);
    }

    public void getRootCategories(final MainController controller, final String catalogId, final CatalogListener listener) {
        // Keeps the root categories in memory by replacing the Storage catalog.
        getRootCategories(controller, catalogId, false, listener);
    }

    public void getRootCategories(final MainController controller, final String catalogId, final boolean syncToRealm, final CatalogListener catalogListener) {
        new GetCatalogRootCategoriesCommand(controller, catalogId).execute(
                new ASyncServerResponseHandler<List<CatalogCategory>>() {
                    @Override
                    public void onSuccess(final List<CatalogCategory> result) {
                        if (result != null && result.size() > 0) {
                            if (!syncToRealm) {
                                // Replaces the whole in-memory Catalog, so children and items
                                // loaded for the previous roots are dropped; this happens only for
                                // a non-empty result.
                                Storage.getInstance().setCatalog(new Catalog(result));
                                if (catalogListener != null)
                                    catalogListener.onCatalogDataReceived(false);
                            } else {
                                // Root categories are written to Realm with the fixed parent key
                                // "ROOT_ID".
                                syncCategories(result, "ROOT_ID", catalogListener);
                            }
                        } else if (catalogListener != null) {
                            catalogListener.onCatalogDataReceived(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int responseCode) {
                        // The error is shown before the listener is told the data is empty.
                        if (controller != null)
                            controller.showError(null, Tools.getCommonErrorString(responseCode));
                        if (catalogListener != null)
                            catalogListener.onCatalogDataReceived(true);
                    }
                }, false);
    }

    /**
     * Upserts or deletes categories in one asynchronous Realm transaction under the given parent.
     * The listener always receives false: on success, on a Realm error, and for a null or empty
     * list, which skips Realm entirely.
     */
    private void syncCategories(final List<CatalogCategory> cats, final String parent, final CatalogListener catalogListener) {
        if (cats != null && cats.size() != 0)

            Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (CatalogCategory cat : cats) {
                        CatalogCategoryRealm ccr = realm.where(CatalogCategoryRealm.class)
                                .equalTo("id", cat.id)
                                .findFirst();
                        if (ccr != null) {
                            // whenDeleted > 0 marks a removal: an existing row is deleted, and a
                            // missing row is simply skipped.
                            if (cat.whenDeleted > 0) {
                                ccr.deleteFromRealm();
                                continue;
                            }
                        }

                        // Only whenDeleted exactly 0 is upserted; a negative value is neither
                        // stored nor deleted.
                        if (cat.whenDeleted == 0)
                            realm.copyToRealmOrUpdate(CatalogCategoryRealm.build(cat, parent));
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (catalogListener != null)
                        catalogListener.onCatalogDataReceived(false);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // A failed write is reported the same way as a successful one, with false.
                    if (catalogListener != null)
                        catalogListener.onCatalogDataReceived(false);
                }
            });
        else if (catalogListener != null)
            catalogListener.onCatalogDataReceived(false);
    }

    /**
     * Starts a new paged load. Example: a load for "A" is in flight when itemsLoadFirst("B") runs,
     * so the generation goes from 1 to 2 and page to 0, but itemsLoadPage returns early. When A's
     * response arrives its items are still written, the generation check fails, and itemsLoadPage
     * then requests B's page 0.
     */
    public void itemsLoadFirst(String category_id) {
        this.category_id = category_id;
        loadGeneration++;
        complete = false;
        page = 0;
        itemsLoadPage();
    }

    /**
     * Re-fetches only the first PAGE_SIZE items of the given category into Realm. It does not read
     * or change page, complete or isProcessing, so it runs independently of a paged load.
     */
    public void refreshItems(String category_id, final CatalogListener catalogListener) {
        new GetCatalogItemsCommand(null, category_id, 0,
                CatalogManager.PAGE_SIZE, null, null, null, null, null).execute(new ASyncServerResponseHandler<List<CatalogItem>>() {
            @Override
            public void onSuccess(List<CatalogItem> result) {

                if (result == null || result.size() == 0) {
                    if (catalogListener != null)
                        catalogListener.onCatalogDataReceived(true);
                } else {
                    syncItems(null, result, false, catalogListener);
                }
            }

            @Override
            public void onFailure(Throwable error, int responseCode) {
                if (catalogListener != null)
                    catalogListener.onCatalogDataReceived(true);
            }
        }, false);
    }

    public void itemsLoadPage() {
        if (isProcessing || complete)
            return;

        // Cleared only in the callbacks: here on an empty page or a failed request, in the sync
        // listener once the Realm write ends. Until then every itemsLoadPage call returns early.
        isProcessing = true;
        // Captured so that the callbacks can tell whether itemsLoadFirst has started a newer load
        // since this request was sent.
        final int generation = loadGeneration;

        // Offset is page times PAGE_SIZE in long arithmetic, so page 2 requests offset 20, count
        // 10.
        new GetCatalogItemsCommand(null, category_id, page * CatalogManager.PAGE_SIZE,
                CatalogManager.PAGE_SIZE, null, null, null, null, null).execute(new ASyncServerResponseHandler<List<CatalogItem>>() {
            @Override
            public void onSuccess(List<CatalogItem> result) {

                if (result == null || result.size() == 0) {
                    isProcessing = false;
                    // For the current load, an empty page ends paging. For a stale response, the
                    // current category's page is requested instead, because itemsLoadFirst could
                    // not request it while this request was pending.
                    if (generation == loadGeneration)
                        complete = true;
                    else
                        itemsLoadPage();
                } else {
                    // The page counter is advanced once the write ends, not here, so the next page
                    // is not requested before this one is written.
                    syncItems(null, result, false, new CatalogListener() {
                        @Override
                        public void onCatalogDataReceived(boolean empty) {
                            isProcessing = false;
                            // A stale page does not advance page, which itemsLoadFirst has already
                            // reset to 0 for the new category.
                            if (generation == loadGeneration)
                                page++;
                            else
                                itemsLoadPage();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, int responseCode) {
                isProcessing = false;
                // A failure on the current load leaves page unchanged, so the next itemsLoadPage
                // call retries the same page.
                if (generation != loadGeneration)
                    itemsLoadPage();
            }
        }, false);
    }

    /**
     * Writes items to Realm under cat_id (null for plain category loads) in one asynchronous
     * transaction. The listener gets false after a successful commit and true after an error.
     */
    public void syncItems(final String cat_id, final List<CatalogItem> response, final boolean needToPageUp, final CatalogListener catalogListener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (CatalogItem item : response) {
                    // Items that AdultHelper rejects are skipped completely: they are neither
                    // stored nor deleted, even when marked as deleted.
                    if (AdultHelper.needToAddByExise(item.item.product.excise)) {
                        CatalogItemRealm cir = realm.where(CatalogItemRealm.class)
                                .equalTo("id", item.id)
                                .findFirst();
                        // A positive whenDeleted removes an existing row, and the item is never
                        // re-added.
                        if (item.item.whenDeleted > 0) {
                            if (cir != null)
                                cir.deleteFromRealm();
                            continue;
                        }

                        // Only whenDeleted exactly 0 is upserted; a negative value leaves Realm
                        // untouched.
                        if (item.item.whenDeleted == 0)

                            realm.copyToRealmOrUpdate(CatalogItemRealm.build(item, cat_id));
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Tools.log("sync item done");

                // Every caller in this class passes false. With true, the paging guard is cleared
                // and page is advanced here, on success and on error alike, instead of in a
                // listener.
                if (needToPageUp) {
                    isProcessing = false;
                    page++;
                }

                if (catalogListener != null)
                    catalogListener.onCatalogDataReceived(false);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Tools.log("sync item error " + error.getMessage());

                if (needToPageUp) {
                    isProcessing = false;
                    page++;
                }

                // Unlike syncCategories, a failed item write is reported as empty.
                if (catalogListener != null)
                    catalogListener.onCatalogDataReceived(true);
            }
        });
    }

    /**
     * empty is true when there is no data or a request failed; after a Realm write it reflects the
     * write outcome as described for syncCategories and syncItems.
     */
    public interface CatalogListener {
        void onCatalogDataReceived(boolean empty);
    }

    /**
     * category is the root position; categories is false for item results from getRootItems and
     * true for subcategory results from getRootSubCategories.
     */
    public interface ItemsRootListener {
        void onItemsRootReceived(int category, boolean empty, boolean categories);
    }
}
