/*
 * Catalog editor screen that lists either the subcategories or the items of one category in a
 * two-column grid, and lets the user add, open, edit or delete them. onResume picks the mode from
 * the stored category, builds an auto-updating Realm adapter for it and asks the catalog manager
 * for fresh data, which then reaches the grid through Realm. The id read in onViewCreated is
 * shared by the title, the add button, refresh and both modes, while isShowCategories, set in
 * onResume, decides what onRefresh, onPause and the scroll listener do. Deletions go to the server
 * first and remove the local Realm row only after a successful response.
 */
package com.cynovel.citynet.skd.fragment.catalog.editor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.bms.network.commands.DeleteCatalogCategoryCommand;
import com.cynovel.citynet.bms.network.commands.DeleteCatalogItemCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogCategoryRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.dialog.ThreeButtonsDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.manager.catalog.CatalogManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PriceTag;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Implements OnRefreshListener so that the pull gesture on the refresher lands in onRefresh.
 */
public class CatalogEditorCategoriesFragment extends BackButtonToolbarFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * A single list serves both modes; every onResume replaces its adapter and layout manager.
     */
    private RecyclerView recyclerView = null;
    /**
     * True when the grid shows subcategories, false when it shows items. It is recomputed in every
     * onResume and read by onRefresh, onPause and the scroll listener, so it has to match the
     * adapter that is currently attached.
     */
    private boolean isShowCategories = true;
    private SwipeRefreshLayout refresher;
    /**
     * Set only in items mode. The scroll listener reads its count, including the two padding rows,
     * to decide when to request another page.
     */
    private AdapterItem adapterItems = null;
    /**
     * Category id from the ARG_ID argument, or the literal "ROOT_ID" for the top level. Local
     * variables named id in the click listeners shadow it.
     */
    private String id;
    /**
     * A new listener is created and attached in each items-mode onResume and removed in onPause,
     * so only one is attached while the screen is visible.
     */
    private OnScrollListener scrollListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id must be read before refreshTitle runs and before any click, because getTitle and
        // the add button both depend on it.
        Bundle b = getCurrentArguments();
        if (b != null) {
            id = b.getString("ARG_ID", null);
        }

        // The refresher is optional in the layout. Without it, pull-to-refresh is simply not
        // wired.
        refresher = view.findViewById(R.id.refresher);
        if (refresher != null) {
            refresher.setOnRefreshListener(this);
        }

        view.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the bitmap held in Storage for the editor before any of the screens below
                // opens.
                Storage.getInstance().setBitmapCatalogEditor(null);

                // The root always goes to screen 136. Inside a category the choice follows what
                // the category already holds, with children checked first: children lead to 136,
                // items lead to 138, and an empty category asks the user.
                if (id.equals("ROOT_ID")) {
                    getMainController().showScreen(136, Args.createIdBundle(id));
                } else {
                    CatalogCategoryRealm category = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class)
                            .equalTo("id", id).findFirst();
                    if (category.getChildrenAmount() > 0) {
                        getMainController().showScreen(136, Args.createIdBundle(id));
                    } else if (category.getItemsAmount() > 0) {
                        getMainController().showScreen(138, Args.createIdBundle(id));
                    } else {
                        // empty category: ask whether to add a subcategory or an item
                        new ThreeButtonsDialog()
                                .descr(getString(R.string.editor_dialog_add))
                                .positive(getString(R.string.editor_category))
                                .negative(getString(R.string.editor_item))
                                .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                                    @Override
                                    public void onButtonClicked(int requestCode, int button) {
                                        // Button 1 is the positive (category) choice and 2 the
                                        // negative (item) choice. Any other value does nothing.
                                        switch (button) {
                                            case 1:
                                                getMainController().showScreen(136, Args.createIdBundle(id));
                                                break;
                                            case 2:
                                                getMainController().showScreen(138, Args.createIdBundle(id));
                                                break;
                                        }
                                    }
                                })
                                .show(CatalogEditorCategoriesFragment.this);
                    }
                }
            }
        });

        recyclerView = view.findViewById(R.id.list);
        // A change duration of zero stops the default animator from cross-fading rows when the
        // auto-updating adapters rebind changed cells.
        recyclerView.getItemAnimator().setChangeDuration(0);

        // Runs last so that getTitle sees the id read above.
        refreshTitle();
    }

    @Override
    public String getTitle() {
        // A real category id shows that category's name. The root, or an id not found in Realm,
        // falls back to the current merchant's localized name, and to an empty string when the
        // merchant is also missing.
        if (id != null && !id.equals("ROOT_ID")) {
            CatalogCategoryRealm category = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class)
                    .equalTo("id", id).findFirst();
            if (category != null) {
                return category.getCategory().getName();
            }
        }
        MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId()).findFirst();
        if (merchant != null) {
            return LangStringRealm.getString(merchant.getName());
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // A category with items shows items; the root and any category with zero items show
        // subcategories. Example: 3 items give isShowCategories false and the item grid. 0 items
        // give the category grid, which stays empty when the category has no children either.
        if (id.equals("ROOT_ID")) {
            isShowCategories = true;
        } else {
            CatalogCategoryRealm category = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class)
                    .equalTo("id", id).findFirst();
            isShowCategories = category.getItemsAmount() > 0 ? false : true;
        }

        if (isShowCategories) {
            // The fetch runs without a listener. Its results are written to Realm and reach the
            // grid through the auto-updating adapter built below.
            refreshCategories(null);

            // Only categories of the current shop whose parent is this id, with the highest pos
            // first.
            RealmResults<CatalogCategoryRealm> categories = Storage.getInstance().getRealm()
                    .where(CatalogCategoryRealm.class)
                    .equalTo("shop", Storage.getInstance().getShopId())
                    .equalTo("parent", id)
                    .sort("pos", Sort.DESCENDING)
                    .findAll();
            Adapter adapter = new Adapter(categories);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            // No sort is applied, so items appear in the order of the Realm results.
            adapterItems = new AdapterItem(Storage.getInstance().getRealm()
                    .where(CatalogItemRealm.class)
                    .equalTo("category", id)
                    .findAll());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapterItems);

            // The position helper is bound to this list, so the listener must be created after the
            // list is found.
            scrollListener = new OnScrollListener(recyclerView);
            recyclerView.addOnScrollListener(scrollListener);
            // This loads the first page for the category. Later pages are requested by the scroll
            // listener through itemsLoadPage.
            Tools.getSKDApplication().getCatalogManager().itemsLoadFirst(id);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A scroll listener is attached only in items mode, so it is removed only then.
        if (!isShowCategories) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }


    /**
     * Asks the catalog manager to reload the subcategories of id for the current shop and reports
     * to listener when one is given. Without a shop id nothing is requested, and any listener gets
     * false at once, which lets onRefresh stop its spinner.
     */
    private void refreshCategories(CatalogManager.CatalogListener listener) {
        if (Storage.getInstance().getShopId() == null) {
            if (listener != null) {
                listener.onCatalogDataReceived(false);
            }
            return;
        }

        // The root uses the root-category request; any other id asks for that category's children.
        if (id.equals("ROOT_ID")) {
            Tools.getSKDApplication().getCatalogManager().getRootCategories(
                    getMainController(),
                    Storage.getInstance().getShopId(),
                    true,
                    listener);
        } else {
            Tools.getSKDApplication().getCatalogManager()
                    .getCategories(getMainController(), Storage.getInstance().getShopId(), id, true, listener);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped in both callbacks whatever success holds, so a failed refresh
        // does not leave it running. No error is shown here.
        refresher.setRefreshing(true);

        if (isShowCategories) {
            refreshCategories(new CatalogManager.CatalogListener() {
                @Override
                public void onCatalogDataReceived(boolean success) {
                    refresher.setRefreshing(false);
                }
            });
        } else {
            // Items mode reloads through refreshItems for this category instead of the category
            // requests.
            Tools.getSKDApplication().getCatalogManager().refreshItems(id, new CatalogManager.CatalogListener() {
                @Override
                public void onCatalogDataReceived(boolean success) {
                    refresher.setRefreshing(false);
                }
            });
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //region /items
    //////////////////////////////////////////////////////////////////////////////////////////

    private View.OnClickListener listenerItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item id comes from the tag written in ViewHolderItem.onBind. Change (button 1)
            // clears the editor bitmap and opens screen 139. Delete (button 2) looks the item up
            // again by id at click time and skips it if it is gone.
            Object o = v.getTag(R.id.id);
            if (o != null && o instanceof String) {
                String id = (String) o;

                new ThreeButtonsDialog()
                        .descr(getString(R.string.editor_dialog_do))
                        .positive(getString(R.string.common_words_change))
                        .negative(getString(R.string.common_words_delete))
                        .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                            @Override
                            public void onButtonClicked(int requestCode, int button) {
                                switch (button) {
                                    case 1:
                                        Storage.getInstance().setBitmapCatalogEditor(null);
                                        getMainController().showScreen(139, Args.createIdBundle(id));
                                        break;
                                    case 2:
                                        CatalogItemRealm item = Storage.getInstance().getRealm().where(CatalogItemRealm.class)
                                                .equalTo("id", id)
                                                .findFirst();
                                        if (item != null) {
                                            deleteItem(item);
                                        }
                                        break;
                                }
                            }
                        })
                        .show(CatalogEditorCategoriesFragment.this);
            }
        }
    };

    private View.OnClickListener listenerOpenItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the main area of an item opens screen 141 for that item id directly,
            // without a dialog.
            Object o = v.getTag(R.id.id);
            if (o != null && o instanceof String) {
                String id = (String) o;

                getMainController().showScreen(141, Args.createIdBundle(id));
            }
        }
    };

    /**
     * Item grid adapter. Passing true makes it follow changes to the Realm results.
     * super.getItemCount is the real data size, and the two extra positions past it use the empty
     * layout and are never bound.
     */
    protected class AdapterItem extends RealmRecyclerViewAdapter<CatalogItemRealm, ViewHolderItem> {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_EMPTY = 1;

        public AdapterItem(OrderedRealmCollection<CatalogItemRealm> data) {
            super(data, true);
        }

        @Override
        public int getItemViewType(int position) {
            // большая техническая подпорка
            if (position >= super.getItemCount()) {
                return TYPE_EMPTY;
            }
            return TYPE_ITEM;
        }

        @Override
        public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                return new ViewHolderItem(CommonsTools.inflate(R.layout.list_item_catalog_order_empty, parent));
            }
            return new ViewHolderItem(CommonsTools.inflate(R.layout.list_item_catalog_item, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolderItem holder, int position) {
            // большая техническая подпорка
            if (position >= super.getItemCount()) {
                // Padding rows have no backing item, so getItem is never called past the data.
                return;
            }
            holder.onBind(getItem(position), position);
        }

        /**
         * Example: 5 items give a count of 7. Positions 0 to 4 are TYPE_ITEM, and 5 and 6 are
         * TYPE_EMPTY padding rows.
         */
        @Override
        public int getItemCount() {
            // большая техническая подпорка
            return super.getItemCount() + 2;
        }
    }

    /**
     * Serves both the item layout and the empty padding layout. Views missing from a layout come
     * back null, so listeners are attached only to views that exist, and onBind runs only for real
     * items.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        private View buttonItem1;
        private TextView name;
        private PriceTag priceTag;
        private ImageView image;
        private View buttonEdit;

        public ViewHolderItem(View itemView) {
            super(itemView);
            buttonItem1 = itemView.findViewById(R.id.button_item_1);
            name = itemView.findViewById(R.id.text_view_name);
            image = itemView.findViewById(R.id.image);

            priceTag = itemView.findViewById(R.id.price_tag);

            if (buttonItem1 != null) {
                buttonItem1.setOnClickListener(listenerOpenItem);
            }

            buttonEdit = itemView.findViewById(R.id.button_edit);
            if (buttonEdit != null) {
                buttonEdit.setVisibility(View.VISIBLE);
                buttonEdit.setOnClickListener(listenerItem);
            }
        }

        public void onBind(CatalogItemRealm item, int position) {
            // The ids are stored as tags so that the shared click listeners can tell which item
            // was tapped.
            buttonItem1.setTag(R.id.id, item.getId());
            buttonEdit.setTag(R.id.id, item.getId());

            // When the product shows its price, the name is followed by a space and the price
            // formatted by getSumISO4217, all in one text view.
            String n = item.getProduct().getName();
            if (item.getProduct().isShowPrice()) {
                n = n + " " + Tools.getSumISO4217(item.getProduct().getPrice(), null);
            }
            name.setText(n);

            // The price tag is always hidden in this editor cell.
            priceTag.setVisibility(View.GONE);

            // With an icon, the image is loaded with the current catalog type's big placeholder.
            // Without one, that same placeholder is set directly.
            if (!CommonsTools.isStringEmpty(item.getProduct().getIcon())) {
                Tools.loadSKDImage(getContext(), item.getProduct().getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
            } else {
                image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //region /$items
    //////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////
    //region /categories
    //////////////////////////////////////////////////////////////////////////////////////////

    private View.OnClickListener listenerCategory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on a category opens screen 135 for it, but only if it still exists in Realm.
            Object o = v.getTag(R.id.id);
            if (o != null && o instanceof String) {
                String id = (String) o;
                CatalogCategoryRealm category = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class).equalTo("id", id).findFirst();
                if (category != null) {
                    getMainController().showScreen(135, Args.createIdBundle(category.getId()));
                }
            }
        }
    };

    private View.OnClickListener listenerCategoryEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the item case, the category must already exist when the dialog opens. Change
            // (button 1) clears the editor bitmap and opens screen 140 for this id.
            Object o = v.getTag(R.id.id);
            if (o != null && o instanceof String) {
                final String id = (String) o;

                final CatalogCategoryRealm category = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class)
                        .equalTo("id", id)
                        .findFirst();
                if (category != null) {
                    new ThreeButtonsDialog()
                            .descr(getString(R.string.editor_dialog_do))
                            .positive(getString(R.string.common_words_change))
                            .negative(getString(R.string.common_words_delete))
                            .listener(new ThreeButtonsDialog.ThreeButtonsListener() {
                                @Override
                                public void onButtonClicked(int requestCode, int button) {
                                    switch (button) {
                                        case 1:
                                            Storage.getInstance().setBitmapCatalogEditor(null);
                                            getMainController().showScreen(140, Args.createIdBundle(id));
                                            break;
                                        case 2:
                                            // The category is looked up again by id at click time,
                                            // so a category deleted in the meantime is skipped.
                                            CatalogCategoryRealm current = Storage.getInstance().getRealm().where(CatalogCategoryRealm.class)
                                                    .equalTo("id", id)
                                                    .findFirst();
                                            if (current != null) {
                                                deleteCategory(current);
                                            }
                                            break;
                                    }
                                }
                            })
                            .show(CatalogEditorCategoriesFragment.this);
                }
            }
        }
    };

    /**
     * Category grid adapter with a single view type and no padding rows. Passing true makes it
     * follow the query from onResume, so fetched categories and local deletes show up without
     * replacing the adapter.
     */
    protected class Adapter extends RealmRecyclerViewAdapter<CatalogCategoryRealm, ViewHolder> {
        public Adapter(OrderedRealmCollection<CatalogCategoryRealm> data) {
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(CommonsTools.inflate(R.layout.list_item_catalog_category_grid_editor, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(getItem(position));
        }
    }

    /**
     * Cell for one category. Listeners are set once here and find their category through the id
     * tag written in onBind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvCount = null;
        private View buttonCategory;
        private View buttonEdit;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.text_view_name);

            buttonCategory = itemView.findViewById(R.id.button_category);
            if (buttonCategory != null) {
                buttonCategory.setOnClickListener(listenerCategory);
            }

            buttonEdit = itemView.findViewById(R.id.button_edit);
            if (buttonEdit != null) {
                buttonEdit.setOnClickListener(listenerCategoryEdit);
            }

            image = itemView.findViewById(R.id.image);
        }

        public void onBind(CatalogCategoryRealm category) {
            // A layout without the name view gets no binding at all, so its buttons keep no id tag
            // and their taps are ignored by the listeners' tag check.
            if (tvName == null) {
                return;
            }
            tvName.setText(category.getCategory().getName());

            if (tvCount != null) {
                tvCount.setText("" + category.getItemsAmount());
            }

            // Both buttons carry the category id, which is how the shared listeners know which
            // cell was tapped.
            buttonCategory.setTag(R.id.id, category.getId());
            buttonEdit.setTag(R.id.id, category.getId());

            Tools.log("icon = " + category.getCategory().getIcon() + " name " + category.getCategory().getName());
            // An empty icon falls back to the generic category placeholder instead of loading.
            if (!CommonsTools.isStringEmpty(category.getCategory().getIcon())) {
                Tools.loadSKDImage(getContext(), category.getCategory().getIcon(), image, R.drawable.placeholder_categories);
            } else {
                image.setImageResource(R.drawable.placeholder_categories);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //region /$categories
    //////////////////////////////////////////////////////////////////////////////////////////

    private void deleteItem(final CatalogItemRealm item) {
        // The ids are read now because the transaction below runs on a background thread. A
        // managed object from this thread cannot be used there, and the row may be deleted while
        // the question is open.
        final String id = item.getId();
        // The server call identifies the item by its shop item id, while the local row is found by
        // its own id.
        final String ide = item.getShopItemId();
        new YesNoDialog()
                .descr(String.format(getString(R.string.editor_delete), item.getProduct().getName()))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int requestCode, boolean yes) {
                        if (yes) {
                            // Progress stays up until the server answers. On failure it is hidden
                            // and an error for the status code is shown, and the local data is
                            // left as it was.
                            getMainController().showActivityProgress();

                            new DeleteCatalogItemCommand(getMainController(), Storage.getInstance().getMerchantId(),
                                    ide).execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    getMainController().hideActivityProgress();

                                    // The local delete runs in an async Realm transaction. When it
                                    // commits, the auto-updating item adapter drops the cell. A
                                    // row that is already gone is skipped.
                                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            CatalogItemRealm item = realm.where(CatalogItemRealm.class)
                                                    .equalTo("id", id)
                                                    .findFirst();
                                            if (item != null) {
                                                item.deleteFromRealm();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable error, int statusCode) {
                                    getMainController().hideActivityProgress();
                                    getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                                }
                            }, false);
                        }
                    }
                })
                .show(CatalogEditorCategoriesFragment.this);
    }

    /**
     * Follows the same flow as deleteItem, but the server command takes the category's own id.
     * Only the category row itself is deleted locally.
     */
    private void deleteCategory(final CatalogCategoryRealm category) {
        // Read before the question and the async work, for the same reasons as in deleteItem.
        final String id = category.getId();
        new YesNoDialog()
                .descr(String.format(getString(R.string.editor_delete), category.getCategory().getName()))
                .listener(new YesNoDialog.YesNoDialogListener() {
                    @Override
                    public void onButtonClicked(int requestCode, boolean yes) {
                        if (yes) {
                            // The progress indicator is hidden in both server callbacks, so it
                            // never outlives the request.
                            getMainController().showActivityProgress();

                            new DeleteCatalogCategoryCommand(getMainController(), Storage.getInstance().getMerchantId(),
                                    id).execute(new ASyncServerResponseHandler<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    getMainController().hideActivityProgress();

                                    // The row is looked up by the saved id inside the background
                                    // transaction. If it has already vanished, nothing happens.
                                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            CatalogCategoryRealm category = realm.where(CatalogCategoryRealm.class)
                                                    .equalTo("id", id)
                                                    .findFirst();
                                            if (category != null) {
                                                category.deleteFromRealm();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable error, int statusCode) {
                                    getMainController().hideActivityProgress();
                                    // A failure leaves the category in Realm, so it stays visible
                                    // in the grid.
                                    getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                                }
                            }, false);
                        }
                    }
                })
                .show(CatalogEditorCategoriesFragment.this);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide button_add and list, which onViewCreated uses without null
        // checks. The refresher is optional.
        return R.layout.fragment_catalog_editor_categories;
    }

    /**
     * Pages the item grid while the user scrolls down. It is attached only in items mode.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView recyclerView) {
            // The helper is created once per listener and reads visible positions from this list.
            this.positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only defers to the base class.
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // load the next page once the user scrolls down past half of the list
            if (!isShowCategories && adapterItems != null &&
                    dy > 0 &&
                    positionHelper.findLastVisibleItemPosition() > adapterItems.getItemCount() / 2) {
                // Example: 20 items give an adapter count of 22 and a threshold of 11.
                // itemsLoadPage is then requested on every downward scroll event while the last
                // visible position is 12 or more. Upward or sideways scrolls, where dy is not
                // above 0, never request a page.
                Tools.getSKDApplication().getCatalogManager().itemsLoadPage();
            }
        }
    }
}
