/*
 * Shows the items of one catalog category in a two-column grid. The category comes from "ARG_ID",
 * and an optional previous category from "ARG_ID_PREV"; both are recorded in Storage as
 * CategoryParams. Items come from a live Realm query on the category id. The catalog manager is
 * asked for the first page on each resume and for further pages as the user scrolls down past the
 * middle of the list. Back presses never use the default behaviour; they open the previous or
 * parent category screen instead.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.catalog.Catalog;
import com.cynovel.citynet.skd.data.model.catalog.CategoryParams;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.CategoriesHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PriceTag;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class CatalogItemsFragment extends CatalogSearchScannerButtonsFragment {

    private RecyclerView recyclerView = null;
    private Adapter adapter;
    private OnScrollListener scrollListener;
    private TextView tvPrev;
    private TextView tvCurrent;

    /**
     * The category being shown; it is resolved from "ARG_ID" and must be non-null for the screen
     * to build.
     */
    private Catalog.ItemTree parent = null;
    /**
     * The category to return to on back, resolved from "ARG_ID_PREV" when that argument is
     * present.
     */
    private Catalog.ItemTree prev = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires a client session with a merchant; here it is read without a null check.
        CatalogHelper.setBackground(view.findViewById(R.id.main_layout), (ImageView) view.findViewById(R.id.image_bg),
                Storage.getInstance().getClientSession().merchant);

        Bundle arg = getCurrentArguments();

        CategoryParams categoryParams = new CategoryParams();
        // The params record this screen's id along with the current and previous category ids, so
        // Storage holds the active category context.
        categoryParams.screen_id = 130;

        // Cleared on each view creation, so a back press only redirects when this screen's own
        // arguments supply a previous category.
        prev = null;
        if (arg != null) {
            String id = arg.getString("ARG_ID", null);
            if (id != null) {
                parent = Storage.getInstance().getCatalog().getCategory(id);
                categoryParams.id = id;
            }
            String id_prev = arg.getString("ARG_ID_PREV", null);
            if (id_prev != null) {
                categoryParams.id_prev = id_prev;
                prev = Storage.getInstance().getCatalog().getCategory(id_prev);
            }
        }
        // An unknown or missing category sends the user back before the params are stored or any
        // view is bound.
        if (parent == null) {
            getMainController().doBack();
            return;
        }
        Storage.getInstance().setCategoryParams(categoryParams);

        tvPrev = (TextView) view.findViewById(R.id.text_view_prev);
        tvCurrent = (TextView) view.findViewById(R.id.text_view_current);

        tvPrev.setVisibility(View.GONE);
        tvCurrent.setText(parent.item.category.name);

        int itemTextColor = FrontHelper.getColor(Tools.getColor(R.color.front_text_base),
                Storage.getInstance().getClientSession().merchant.textAppearanceSettings, null);
        tvCurrent.setTextColor(itemTextColor);

        // Matches items whose category field equals the category's item id. There is no sort, so
        // Realm's result order is used. The adapter auto-updates as pages arrive.
        adapter = new Adapter(Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("category", parent.item.id).findAll());
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);

        scrollListener = new OnScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        //scroll hack
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later on the handler and moves the grid back to its first row.
                recyclerView.scrollToPosition(0);
            }
        }, 300);
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {

        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView rv) {
            positionHelper = RecyclerViewPositionHelper.createHelper(rv);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count. The adapter count includes the two placeholder rows.
            // Example: 20 items give a count of 22 and a midpoint of 11, so a last visible
            // position of 12 triggers a page load.
            if (dy > 0) {
                // load the next page once past the middle of the list
                if (positionHelper.findLastVisibleItemPosition() > adapter.getItemCount() / 2) {
                    // Called on every qualifying scroll event, not once per page, so repeat calls
                    // reach the catalog manager.
                    Tools.getSKDApplication().getCatalogManager().itemsLoadPage();
                }
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private View buttonItem1;
        private TextView name;
        private ImageView image;
        private PriceTag priceTag;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonItem1 = itemView.findViewById(R.id.button_item_1);
            name = (TextView) itemView.findViewById(R.id.text_view_name);
            image = (ImageView) itemView.findViewById(R.id.image);
            priceTag = itemView.findViewById(R.id.price_tag);

            // Guarded because the same holder class also wraps the empty placeholder layout, where
            // this button may be absent.
            if (buttonItem1 != null) {
                buttonItem1.setOnClickListener(listenerItem);
            }

        }

        /**
         * Called only for real item rows; placeholder rows never reach it, so every view used here
         * comes from the item layout.
         */
        public void onBind(CatalogItemRealm item, int position) {
            buttonItem1.setTag(R.id.id, item.getId());
            String text = item.getProduct().getName();
            if (item.getProduct().isShowPrice()) {
                text += " " + Tools.getSumISO4217(item.getProduct().getPrice(), null, true);
            }
            name.setText(text);
            priceTag.setVisibility(View.GONE);

            if (!CommonsTools.isStringEmpty(item.getProduct().getIcon())) {
                Tools.loadSKDImage(getContext(), item.getProduct().getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
            } else {
                image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderBig);
            }

        }
    }

    protected class Adapter extends RealmRecyclerViewAdapter<CatalogItemRealm, ViewHolder> {

        public static final int TYPE_ITEM = 0;
        public static final int TYPE_EMPTY = 1;




        public Adapter(@Nullable OrderedRealmCollection<CatalogItemRealm> data) {
            super(data, true);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions at or beyond the real item count are placeholders. Example: with 5 items,
            // positions 5 and 6 are TYPE_EMPTY.
            if (position < super.getItemCount()) {
                return TYPE_ITEM;
            } else {
                return TYPE_EMPTY;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                if (viewType == TYPE_EMPTY)
                    return new ViewHolder(CommonsTools.inflate(R.layout.list_item_catalog_order_empty, parent));
                return new ViewHolder(CommonsTools.inflate(R.layout.list_item_catalog_item, parent));

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
                // Placeholder rows are left unbound because they show only the empty layout.
                if (position < super.getItemCount()) {
                    holder.onBind(getItem(position), position);
                    return;
                }
        }

        // two empty placeholder rows after the items
        @Override
        public int getItemCount() {
            // An empty category still shows two placeholder rows. Inside the adapter,
            // super.getItemCount() is the real item count.
            return super.getItemCount() + 2;
        }
    }


    private View.OnClickListener listenerItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.id);

            if (tag == null || !(tag instanceof String)) {
                return;
            }

            String id = (String) tag;
            // Opens the item detail screen for the tapped item's id.
            getMainController().showScreen(131, Args.createIdBundle(id));
        }
    };

    @Override
    public boolean allowBackPressed() {

        // With a previous category, back opens it and passes that category's own parent as its
        // previous category.
        if (prev != null) {
            Tools.log("allowBack found item: prev = " + prev.item.category.name);

            String idParent = Storage.getInstance().getCatalog().getParentId(prev.item.id);
            getMainController().showScreen(129, Args.createIdPrevBundle(prev.item.id, idParent));

            return false;
        }

        // Without a shown category, back opens a fixed screen instead.
        if (parent == null) {
            getMainController().showScreen(402, null);
            return false;
        }
        // Otherwise back climbs one level to the shown category's parent. When there is no parent
        // id, CategoriesHelper decides where to go.
        String idParent = Storage.getInstance().getCatalog().getParentId(parent.item.id);
        if (idParent != null) {
            Tools.log("allowBack found item: " + Storage.getInstance().getCatalog().getCategory(idParent).item.category.name);
            getMainController().showScreen(129, Args.createIdPrevBundle(idParent, null));
        } else {
            Tools.log("allowBack found item: not found");

            CategoriesHelper.openParent(getMainController(), parent.item.id);
        }
        // Every branch returns false, so the default back handling never runs on this screen.
        return false;
    }


    @Override
    public String getTitle() {
        // Reads the merchant name with no session check, so this screen needs a client session.
        return LanguageString.getString(Storage.getInstance().getClientSession().merchant.name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onViewCreated can leave before a category is set. The first page is
        // requested again on every resume.
        if (parent != null) {
            Tools.getSKDApplication().getCatalogManager().itemsLoadFirst(parent.item.id);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_items;
    }

    @Override
    protected boolean isShowCatalogIcon() {
        // The catalog icon is hidden on this screen, unlike the item detail screen.
        return false;
    }

}
