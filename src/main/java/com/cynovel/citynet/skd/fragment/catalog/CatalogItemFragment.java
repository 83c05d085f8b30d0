/*
 * Shows the details of one product chosen by the "ARG_ID" argument: its name with optional price,
 * description, image, metadata and a horizontal list of similar catalog items. The id is looked up
 * first as a catalog item and then as a product. The similar list comes from a live Realm query
 * keyed by a shop item id. That id is read from the local catalog item, or, when only the product
 * is stored, fetched from the server by the product's PLU. Taps on the price tag, the image or a
 * similar item open other screens through the main controller.
 */
package com.cynovel.citynet.skd.fragment.catalog;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.bms.network.commands.GetCatalogItemsByPLUCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.LanguageString;
import com.cynovel.citynet.skd.data.model.realm.catalog.CatalogItemRealm;
import com.cynovel.citynet.skd.data.model.realm.catalog.ProductRealm;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.catalog.CatalogManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.utils.CatalogHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.PriceTag;
import com.cynovel.citynet.skd.widget.ProductMetadataWidget;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.util.List;

public class CatalogItemFragment extends CatalogBasketFragment implements View.OnClickListener {

    protected RecyclerView recyclerView = null;
    private Adapter adapter;
    /**
     * Starts as the argument id and is overwritten with the product's own id once the product is
     * found. Click handlers therefore always send the product id, even when the argument named a
     * catalog item.
     */
    private String id = null;
    /**
     * Kept for the server lookup that runs when no local catalog item matches the id.
     */
    private String plu = null;
    private Boolean isOrdered = null;
    /**
     * Cached by getStep. It is null until the first call, and the product must be loaded before
     * that call.
     */
    private Integer step = null;

    private ProductRealm product;
    private int count;

    // weighed products ("KG") use the product step, 500 by default; others step by one
    private int getStep() {
        if (step == null) {
            if ("KG".equals(product.getUnit())) {
                // A product step of 0 after the cast falls back to 500. Whichever value is chosen
                // is cached, so the product is read only once.
                step = (int) product.getStep();
                if (step == 0) {
                    step = 500;
                }
            } else {
                step = 1;
            }
        }
        return step;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isOrdered = null;

        Bundle arg = getCurrentArguments();
        if (arg != null) {
            id = arg.getString("ARG_ID", null);

        }
        // With no id there is nothing to show. The fragment navigates back and returns before any
        // view is touched.
        if (id == null) {
            getMainController().doBack();
            return;
        }

        // The merchant background is applied only when a session with a merchant exists; otherwise
        // the layout's own background stays.
        if (Storage.getInstance().getClientSession() != null && Storage.getInstance().getClientSession().merchant != null) {
            CatalogHelper.setBackground(view.findViewById(R.id.main_layout), (ImageView) view.findViewById(R.id.image_bg),
                    Storage.getInstance().getClientSession().merchant);
        }

        // Example: if "ARG_ID" is a catalog item id, that item's product is used and ca stays set.
        // If it is a product id, this query finds nothing and the product query below matches
        // instead.
        CatalogItemRealm ca = Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("id", id).findFirst();
        if (ca != null) {
            product = ca.getProduct();
        }
        if (product == null) {
            product = Storage.getInstance().getRealm().where(ProductRealm.class).equalTo("id", id).findFirst();
        }
        // If neither query matches, the views stay as inflated. The similar list, title refresh
        // and metadata below are all skipped.
        if (product == null) {
            return;
        }

        plu = product.getPlu();
        id = product.getId();

        PriceTag priceTag = view.findViewById(R.id.price_tag);
        // The price tag stays hidden but still gets a click listener that opens a screen for the
        // product id.
        priceTag.setVisibility(View.GONE);
        priceTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainController().showScreen(134, Args.createIdBundle(id));
            }
        });

        TextView tvName = (TextView) view.findViewById(R.id.text_view_name);
        String text = product.getName();
        // The formatted price is appended to the name after a single space, so the title reads as
        // the name followed by the price.
        if (product.isShowPrice()) {
            text += " " + Tools.getSumISO4217(product.getPrice(), null);
        }

        TextView tvDescr = (TextView) view.findViewById(R.id.text_view_descr);

        // The description view is hidden instead of left blank when the product has no article
        // description.
        if (!CommonsTools.isStringEmpty(product.getArticleDescription())) {
            tvDescr.setText(product.getArticleDescription());
            tvDescr.setVisibility(View.VISIBLE);
        } else {
            tvDescr.setVisibility(View.GONE);
        }

        tvName.setText(text);

        // The editor's view (141) has no client session, and keeps the default colour.
        int itemTextColor = FrontHelper.getColor(Tools.getColor(R.color.front_text_base), Storage.getInstance().getClientSession() != null
                ? Storage.getInstance().getClientSession().merchant.textAppearanceSettings : null, null);

        tvName.setTextColor(itemTextColor);
        tvDescr.setTextColor(itemTextColor);

        ImageView image = view.findViewById(R.id.image);
        // An empty icon skips the image loader and shows the detailed placeholder of the current
        // catalog type directly.
        if (!CommonsTools.isStringEmpty(product.getIcon())) {
            Tools.loadSKDImage(getContext(), product.getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderDetailed);
        } else {
            image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderDetailed);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size image URL is built when the user clicks, from the server base,
                // "/file/" and the product's icon name.
                String url = BuildConfig.server("https://media.example", "") + "/file/" + product.getIcon();
                getMainController().showScreen(133, Args.createUrlBundle(url));
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        // A local catalog item already carries the shop item id. Without one, the list stays
        // hidden until the PLU lookup returns.
        if (ca != null) {
            showSimilar(ca.getShopItemId());
        } else {
            recyclerView.setVisibility(View.GONE);
            GetCatalogItemsByPLUCommand command = new GetCatalogItemsByPLUCommand(getMainController(), Storage.getInstance().getShopId(), plu);
            command.execute(new ASyncServerResponseHandler<List<CatalogItem>>() {
                @Override
                public void onSuccess(List<CatalogItem> data) {
                    // The response can arrive after the user has left this screen. Once the
                    // fragment is no longer added, its views are left untouched.
                    if (!isAdded()) {
                        return;
                    }

                    if (data != null && data.size() != 0) {
                        // Only the first returned item's shop item id is used for the similar
                        // list.
                        showSimilar(data.get(0).item.id);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int statusCode) {
                    if (!isAdded()) {
                        return;
                    }
                    recyclerView.setVisibility(View.GONE);
                }
            }, false);
        }

        refreshTitle();
        refreshLayout();

        ProductMetadataWidget metadata = view.findViewById(R.id.layout_metadata);

        if (product.getMetadata() != null) {
            metadata.setVisibility(View.VISIBLE);
            metadata.refresh(product.getMetadata());
        } else {
            metadata.setVisibility(View.GONE);
        }
    }

    /**
     * Queries items whose category is "CAT_SIM_" plus the shop item id, newest whenCreated first.
     * For example, shop item "42" gives "CAT_SIM_42". The adapter auto-updates, so rows follow
     * later Realm writes.
     */
    private void showSimilar(String shopItemId) {
        String category = "CAT_SIM_" + shopItemId;

        recyclerView.setVisibility(View.VISIBLE);
        adapter = new Adapter(Storage.getInstance().getRealm().where(CatalogItemRealm.class).equalTo("category", category).sort("whenCreated", Sort.DESCENDING).findAll());
        // This overrides the VISIBLE set just above: with no cached similar items yet, the list is
        // hidden until the refresh below brings some.
        recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A zero change duration stops auto-updated rows from cross-fading each time Realm data
        // changes.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);

        // Asks the catalog manager to fetch similar items. When it reports data, visibility is
        // re-evaluated from the adapter's live count; the categories flag is ignored.
        Tools.getSKDApplication().getCatalogManager().getSimilar(getMainController(), shopItemId, new CatalogManager.CatalogListener() {
            @Override
            public void onCatalogDataReceived(boolean categories) {
                recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        // Without a client session the title is empty; otherwise it is the merchant's localized
        // name.
        if (Storage.getInstance().getClientSession() == null) {
            return "";
        }
        return LanguageString.getString(Storage.getInstance().getClientSession().merchant.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_item;
    }

    @Override
    public void onClick(View v) {

        refreshLayout();
    }

    /**
     * Binds a similar-item card. The item id is stored as a view tag on the button, and
     * listenerItem later reads it back.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView tvName;
        private View buttonItem;
        private PriceTag priceTag;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.text_view_name);
            image = (ImageView) itemView.findViewById(R.id.image);
            buttonItem = itemView.findViewById(R.id.button_item);
            buttonItem.setOnClickListener(listenerItem);
            priceTag = itemView.findViewById(R.id.price_tag);
        }

        public void onBind(CatalogItemRealm item) {

            String text = item.getProduct().getName();
            if (item.getProduct().isShowPrice()) {
                // Uses the three-argument price formatter, unlike the two-argument call in the
                // detail title.
                text += " " + Tools.getSumISO4217(item.getProduct().getPrice(), null, true);
            }
            tvName.setText(text);
            priceTag.setVisibility(View.GONE);

            buttonItem.setTag(R.id.id, item.getId());

            if (!CommonsTools.isStringEmpty(item.getProduct().getIcon())) {
                Tools.loadSKDImage(getContext(), item.getProduct().getIcon(), image, CatalogTypesManager.getInstance().getCatalogType().resPlaceholderSmall);
            } else {
                image.setImageResource(CatalogTypesManager.getInstance().getCatalogType().resPlaceholderSmall);
            }

        }
    }

    protected class Adapter extends RealmRecyclerViewAdapter<CatalogItemRealm, ViewHolder> {

        public Adapter(@Nullable OrderedRealmCollection<CatalogItemRealm> data) {
            // The true flag makes the Realm adapter listen to the query results and refresh rows
            // when they change.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                return new ViewHolder(CommonsTools.inflate(R.layout.list_item_catalog_item_similary, parent));

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(getItem(position));
        }
    }

    /**
     * Assigned when the fragment is constructed, before any ViewHolder exists, so holder
     * constructors never read it as null.
     */
    private View.OnClickListener listenerItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.id);
            // Views without a String id tag are ignored, so a tap on an unbound card does nothing.
            if (tag == null || !(tag instanceof String)) {
                return;
            }
            String id = (String) tag;

            // The target screen comes from getScreenOpenItem, so a subclass can redirect
            // similar-item taps without touching this listener.
            getMainController().showScreen(getScreenOpenItem(), Args.createIdBundle(id));
        }
    };



    private void refreshLayout() {

    }

    private int getItemCount() {
        return 0;
    }

    private boolean isItemOrdered() {
        return false;
    }

    private void basketClicked() {

    }

    private void afterBasketClicked() {

    }
    /**
     * Subclasses may override this to open similar items on another screen.
     */
    protected int getScreenOpenItem() { return 131; }

    @Override
    public boolean allowBackPressed() {

        // Always lets the default back navigation run.
        return true;
    }

    @Override
    protected boolean isShowCatalogIcon() {
        return true;
    }

}
