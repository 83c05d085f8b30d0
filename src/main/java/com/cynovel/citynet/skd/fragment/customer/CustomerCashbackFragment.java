/*
 * Shows the signed-in customer's merchant client sessions from the local Realm store as a
 * scrolling card list, with sorting, debounced search, pull-to-refresh and paging while scrolling.
 * The adapter runs a live Realm query sorted by the current sort field, so rows change when
 * CustomerManager writes new data; the fragment only asks the manager to load and then toggles
 * between the list and the placeholder in onDataRefreshed. Each row carries its session id as a
 * view tag, which the shared click listeners read to open, or confirm and delete, that session.
 * The camera scanner runs only after the camera permission is granted, retrying from the
 * permission callback.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.CouponRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.dialog.CustomerFilterDialog;
import com.cynovel.citynet.skd.dialog.YesNoDialog;
import com.cynovel.citynet.skd.fragment.base.BottomMenuFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.FrontHelper;
import com.cynovel.citynet.skd.manager.CustomerManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.network.commands.DeleteMerchantClientCommand;
import com.cynovel.citynet.skd.ui.ViewHolderFeed;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.CustomerMerchantsFilter;
import com.cynovel.citynet.skd.widget.SwipeRevealLayout;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class CustomerCashbackFragment extends BottomMenuFragment implements SwipeRefreshLayout.OnRefreshListener, OnDataRefreshedListener, CustomerFilterDialog.DialogFilterListener, CustomerMerchantsFilter.SortData, SearchView.OnQueryTextListener {
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult only reacts
     * to results that carry this code.
     */
    private static final int CAMERA_PERMISSIONS = 14;

    private SwipeRefreshLayout refresher;

    protected RecyclerView list;
    protected RealmRecyclerViewAdapter adapter;

    /**
     * Name of the ClientSessionRealm field the list is sorted by, in descending order; read from
     * preferences in onViewCreated with "whenUpdated" as the default, and changed through
     * onSortChanged.
     */
    protected String sort;

    private SearchView searchView = null;
    private MenuItem searchItem = null;
    /**
     * Current search text, or null when the search box is empty, so that null means no filter for
     * every load request.
     */
    private String searchString = null;

    private OnScrollListener scrollListener;
    private View layoutError;

    protected View.OnClickListener instagramListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.openUrl(getMainController().getAppCompatActivity(), "https://www.instagram.com/example_profile");
        }
    };

    protected View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMainController().showScreen(116, null);
        }
    };

    /**
     * Shared by the add-place button and by each row's scan button, so every entry point goes
     * through the same permission check.
     */
    protected View.OnClickListener scanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleScannerClicked();
        }
    };

    /**
     * Reads the session id stored on the delete button during binding and asks for confirmation
     * first; nothing happens if the tag is missing or is not a String.
     */
    private View.OnClickListener merchantDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.id);
            if(object != null && object instanceof String){
                final String id = (String) object;
                new YesNoDialog()
                        .descr(getString(R.string.merchant_client_delete))
                        .positive(getString(R.string.common_words_delete))
                        .listener(new YesNoDialog.YesNoDialogListener() {
                            @Override
                            public void onButtonClicked(int which, boolean positive) {
                                // Only the positive button acts; the activity progress shown here
                                // is hidden in both the success and the failure branch.
                                if (positive) {
                                    getMainController().showActivityProgress();
                                    DeleteMerchantClientCommand command = new DeleteMerchantClientCommand(getMainController(), id);
                                    command.execute(new ASyncServerResponseHandler<Void>() {
                                        @Override
                                        public void onSuccess(Void serverResponse) {
                                            // The server deletion comes first and the local
                                            // removal only after it succeeds, so a failed request
                                            // leaves the row in place; progress is hidden once the
                                            // local update reports back.
                                            CustomerManager.getInstance().deleteMerchantClient(id, new OnDataRefreshedListener() {
                                                @Override
                                                public void onDataRefreshed(boolean error) {
                                                    getMainController().hideActivityProgress();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Throwable error, int statusCode) {
                                            // The status code picks the error text, and the local
                                            // data is left untouched.
                                            getMainController().hideActivityProgress();
                                            getMainController().showError(null, Tools.getCommonErrorString(statusCode));
                                        }
                                    }, false);
                                }
                            }
                        })
                        .show(CustomerCashbackFragment.this);
            }
        }
    };

    /**
     * Used by the row's main button, the catalog button and the gifts button, all tagged with the
     * same session id, so they all open the same merchant session.
     */
    private View.OnClickListener merchantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.id);
            if(object != null && object instanceof String){
                final String id = (String) object;
                Tools.log("ID: " + id);

                // Looks up the stored session by id on the default Realm to learn which merchant
                // it belongs to; if no row matches, the click is ignored.
                final ClientSessionRealm sessionRealm = Storage.getInstance().getRealm()
                        .where(ClientSessionRealm.class)
                        .equalTo("id", id)
                        .findFirst();

                if(sessionRealm != null) {
                    // Asks for a session using the user's first auth phone number and the merchant
                    // id; this assumes the user has at least one phone in authPhones.
                    ClientSessionHelper.getSession(getMainController(), ARSStorage.getInstance().getUser().authPhones.get(0).number, sessionRealm.getMerchant().getId(), null, new ClientSessionHelper.ClientSessionListener() {
                        @Override
                        public void onSessionCreated(ClientSession result, String redirectId) {
                            // The result is used only when both the session and the redirect id
                            // are present; otherwise the click has no visible effect.
                            if (result != null && redirectId != null) {
                                // commit() writes the preference at once, and the merchant id and
                                // session are placed in Storage before the next screen is opened
                                // with the redirect id.
                                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, redirectId).commit();

                                Storage.getInstance().setMerchantId(sessionRealm.getMerchant().getId());
                                Storage.getInstance().setClientSession(result);

                                getMainController().showScreen(402, Args.createIdBundle(redirectId));
                            }
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener moreSessionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMainController().showScreen(400, null);
        }
    };

    /**
     * Debounced search job posted by onQueryTextChange; it reloads the first page with whatever
     * searchString and sort hold when it finally runs, not when it was posted.
     */
    private Runnable searcher = new Runnable() {
        @Override
        public void run() {
            CustomerManager.getInstance().itemsLoadFirst(searchString, getSort(), new OnDataRefreshedListener() {
                @Override
                public void onDataRefreshed(boolean error) {
                    CustomerCashbackFragment.this.onDataRefreshed(error);
                }
            });
        }
    };

    /**
     * Must be called after sort is set, because the query's sort order is fixed when the results
     * are created; a later sort change needs a new adapter.
     */
    protected void createAdapter() {
        // findAll returns live results, so the adapter sees Realm writes made by the managers
        // without a manual notify.
        adapter = new CustomerCashbackFragment.Adapter(Storage.getInstance().getRealm().where(ClientSessionRealm.class)
                .sort(sort, Sort.DESCENDING)
                .findAll());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_cashback;
    }

    @Override
    public String getTitle() {
        return getString(R.string.my_places);
    }

    @Override
    protected int getActiveMenuButton() {
        // Index of the bottom menu button marked active while this screen is shown.
        return 0;
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresher = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
        if(refresher != null){
            refresher.setOnRefreshListener(this);
        }

        // Read before createAdapter below, which sorts by this value.
        sort = Prefs.get().getString(Params.PREF_CUSTOMER_SORT, "whenUpdated");

        view.findViewById(R.id.button_add_place).setOnClickListener(scanListener);
        view.findViewById(R.id.button_instagram).setOnClickListener(instagramListener);

        createAdapter();

        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setAdapter(adapter);
        // Keeps a reference to the listener so it can page through the adapter field while
        // scrolling.
        scrollListener = new OnScrollListener(list);
        list.addOnScrollListener(scrollListener);

        layoutError = view.findViewById(R.id.layout_error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The invite item reuses the click listener and passes a null view, which that listener
        // never reads.
        if(item != null && item.getItemId() == R.id.action_invite){
            inviteListener.onClick(null);
            return true;
        }

        // The filter dialog reports back through the DialogFilterListener and SortData callbacks
        // this fragment implements.
        if(item != null && item.getItemId() == R.id.action_filter){
            new CustomerFilterDialog().listener(this).show(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customer_main, menu);

        // Either the menu item or its action view may be absent, so searchView can stay null and
        // every step that uses it is guarded here.
        searchItem = menu.findItem(R.id.action_search);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            // The search box is widened to full width only for one product build flavour.
            if(BuildConfig.PRODUCT.equals(Product.CHECKOUT)){
                searchView.setMaxWidth(Integer.MAX_VALUE);
            }

            searchView.setOnQueryTextListener(this);
            // Recolours the SearchView's inner text field, found by its resource id, to the base
            // font colour.
            TextView txtSearch = ((TextView) searchView.findViewById(R.id.search_src_text));
            if (txtSearch != null) {
                txtSearch.setTextColor(Tools.getColor(R.color.font_base));
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored deep link is handed to MerchantHelper on every resume while the preference
        // holds a value.
        String deepLink = Prefs.get().getString(Params.PREF_DEEP_LINK, null);
        if(deepLink != null){
            MerchantHelper.openDeeplink(getMainController(), deepLink);
        }

        TransfersManager.getInstance().run();

        // With no cached rows, the placeholder and progress are shown until onDataRefreshed
        // decides what to show; with cached rows the list is shown right away, before the network
        // answers.
        if(adapter.getItemCount() == 0){
            layoutError.setVisibility(View.VISIBLE); // show placeholder before network request
            getMainController().showActivityProgress();
        }
        else {
            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }

        // Puts back a search kept from before, without submitting it again, and clears focus from
        // the search box.
        if(searchString != null){
            searchView.setQuery(searchString, false);
            searchView.clearFocus();
        }

        // Every resume reloads the first page with the current search and sort, and the result
        // comes back through onDataRefreshed.
        CustomerManager.getInstance().itemsLoadFirst(searchString, sort, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                CustomerCashbackFragment.this.onDataRefreshed(error);
            }
        });
    }

    @Override
    public void onDataRefreshed(boolean error) {
        // Load callbacks can arrive after the fragment has been detached, when the controller and
        // views must not be touched.
        if(!isAdded()) {
            return;
        }

        getMainController().hideActivityProgress();
        // The placeholder decision rests only on what the adapter holds after the load: an error
        // with cached rows still shows the list and raises no error message.
        if(adapter.getItemCount() == 0){
            if(error){
                getMainController().showError(null, Tools.getString(R.string.error_general));
            }
            layoutError.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        else {
            layoutError.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also restarts transfers and refreshes personal chats, alongside the
        // customer list.
        refresher.setRefreshing(true);
        TransfersManager.getInstance().run();
        PersonalChatsManager.getInstance().refresh(null, null);

        // Only the spinner is reset in this callback; placeholder and list visibility stay as they
        // were before the refresh.
        CustomerManager.getInstance().refresh(searchString, sort, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if(!isAdded()) {
                    return;
                }
                refresher.setRefreshing(false);
            }
        });
    }

    @Override
    public void onSortChanged(String sort) {
        // Picking the sort that is already active does nothing, which avoids rebuilding the
        // adapter for no reason.
        if(!this.sort.equals(sort)){
            this.sort = sort;
            // The choice is saved so onViewCreated picks it up next time.
            Prefs.get().edit().putString(Params.PREF_CUSTOMER_SORT, sort).commit();
            // A new adapter is needed because the old query keeps the sort order it was created
            // with.
            createAdapter();
            list.setAdapter(adapter);

            // Passes the fragment itself as the listener, so the outcome goes through
            // onDataRefreshed.
            CustomerManager.getInstance().itemsLoadFirst(searchString, this.sort, this);
        }
    }

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text clears the filter by setting searchString to null rather than to an empty
        // string.
        if (CommonsTools.isStringEmpty(newText)) {
            searchString = null;
        } else {
            searchString = newText;
        }
        // Removing the pending job before posting a new one means only the last change within 500
        // ms runs a search; typing "abc" quickly sends a single request for "abc".
        CommonsTools.handler().removeCallbacks(searcher);
        CommonsTools.handler().postDelayed(searcher, 500);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request arrives with an empty result array and is ignored.
        if (requestCode == CAMERA_PERMISSIONS && grantResults.length > 0) {
            // Every requested permission must be granted; one denial leaves the scanner closed.
            boolean granted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                handleScannerClicked();
            }
        }
    }

    /**
     * Opens the scanner screen at once when the camera permission is already held; otherwise the
     * request result leads back here through onRequestPermissionsResult.
     */
    private void handleScannerClicked() {
        if (Tools.cameraPermissionsGranted()) {
            getMainController().showScreen(404, null);
        }
        else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS);
        }
    }

    /**
     * Asks for the next page while the user scrolls down and is past the middle of the loaded
     * rows.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView recyclerView) {
            super();

            positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls count, so scrolling up or a layout pass with dy of zero never
            // triggers paging.
            if(dy > 0) {
                final int lastVisibleItem = positionHelper.findLastVisibleItemPosition();
                final int totalItemCount = adapter.getItemCount();
                // Integer halving: with 20 rows, last visible position 11 triggers a page load but
                // 10 does not; each further downward scroll past that point calls the manager
                // again.
                if (lastVisibleItem > totalItemCount / 2) {
                    CustomerManager.getInstance().merchantsLoadPage(null);
                }
            }
        }
    };

    /**
     * Binds the live Realm results to card rows.
     */
    protected class Adapter extends RealmRecyclerViewAdapter<ClientSessionRealm, ViewHolder> {
        public Adapter(OrderedRealmCollection<ClientSessionRealm> data) {
            // The true flag is autoUpdate, so the adapter follows changes to the live results by
            // itself.
            super(data, true);
        }

        @Override
        public CustomerCashbackFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomerCashbackFragment.ViewHolder(CommonsTools.inflate(R.layout.list_item_customer_merchant, parent));
        }

        @Override
        public void onBindViewHolder(CustomerCashbackFragment.ViewHolder holder, int position) {
            // Only the session and two flags matter here: the first-margin flag is always set, and
            // the last row hides its bottom divider because its position equals getItemCount() -
            // 1.
            holder.onBind(null, null, getItem(position), null, false, position >= getItemCount() - 1, true, null, false, false);
        }
    }

    /**
     * One card per session; its buttons carry the session id under R.id.id for the fragment's
     * shared click listeners.
     */
    protected class ViewHolder extends ViewHolderFeed {
        private View button;
        private ImageView image;

        private View buttonDelete;

        private TextView tvName;
        private TextView tvBalance;
        private TextView tvAvailable;

        private TextView tvCatalog;
        private ImageView imageCatalog;
        private View buttonCatalog;

        private TextView tvGifts;
        private ImageView imageGifts;
        private View buttonGifts;

        private View buttonCashback;
        private TextView tvCashBack;

        private SwipeRevealLayout reveal;

        public ViewHolder(View v) {
            super(v);

            tvCatalog              = (TextView) v.findViewById(R.id.tv_catalog);
            imageCatalog           = (ImageView) v.findViewById(R.id.img_catalog);
            buttonCatalog          = v.findViewById(R.id.button_catalog);

            reveal                 = (SwipeRevealLayout) v.findViewById(R.id.reveal);

            // Catalog, gifts, delete and reveal views are optional in the layout, so listeners are
            // set only when they exist.
            if(buttonCatalog != null){
                buttonCatalog.setOnClickListener(merchantClickListener);
            }

            buttonDelete           = v.findViewById(R.id.button_delete);
            if(buttonDelete != null){
                buttonDelete.setOnClickListener(merchantDeleteListener);
            }

            button                 = v.findViewById(R.id.button);

            image                  = (ImageView) v.findViewById(R.id.image);

            tvName                 = (TextView) v.findViewById(R.id.tv_name);
            tvBalance              = (TextView) v.findViewById(R.id.tv_balance);
            tvAvailable            = (TextView) v.findViewById(R.id.tv_available);

            tvGifts                = (TextView) v.findViewById(R.id.tv_gifts);
            imageGifts             = (ImageView) v.findViewById(R.id.img_gifts);
            buttonGifts            = v.findViewById(R.id.button_gifts);

            if(buttonGifts != null){
                buttonGifts.setOnClickListener(merchantClickListener);
            }

            buttonCashback         = v.findViewById(R.id.button_cashback);
            tvCashBack             = (TextView) v.findViewById(R.id.tv_cashback);

            // These four buttons are fields of ViewHolderFeed; buttonMore, buttonInstagram and
            // buttonScan are used without a null check, so the row layout must contain them.
            buttonMore.setOnClickListener(moreSessionListener);
            buttonInstagram.setOnClickListener(instagramListener);
            if(buttonInvite != null) {
                buttonInvite.setOnClickListener(inviteListener);
            }
            button.setOnClickListener(merchantClickListener);
            buttonScan.setOnClickListener(scanListener);

            // The balance text uses the font supplied by FontHelper.
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
        }

        @Override
        public void onBind(MerchantRealm merchant,
                           GroupRealm group,
                           ClientSessionRealm clientSession,
                           ChatRealm chat,
                           boolean hideFirstDivider,
                           boolean hideLastDivider,
                           boolean hideFirstMargin,
                           String bottomMessage,
                           boolean hideHeader,
                           boolean checkForParentAdapterPosition) {
            onBind(hideFirstDivider, hideLastDivider, hideFirstMargin, bottomMessage, false, checkForParentAdapterPosition);
            onBind(clientSession);
        }

        /**
         * Views are reused, so every optional block either fills its view or hides it; leaving one
         * branch without setting visibility would show data from the previously bound session.
         */
        public void onBind(ClientSessionRealm clientSession){
            // Closes the swipe layout so a recycled row does not keep the open delete state of the
            // item it showed before.
            if(reveal != null){
                reveal.close(false);
            }
            if(clientSession != null && clientSession.getMerchant() != null){
                // Reads as (type equals "not_selected") or (shop id empty): either one hides the
                // catalog button, and a null catalog type with a shop id set shows it.
                if(clientSession.getMerchant().getCatalogType() != null && clientSession.getMerchant().getCatalogType().equals("not_selected") || CommonsTools.isStringEmpty(clientSession.getMerchant().getBmsShopId())){
                    buttonCatalog.setVisibility(View.GONE);
                }
                else {
                    buttonCatalog.setVisibility(View.VISIBLE);
                    tvCatalog.setText(CatalogTypesManager.getInstance().getDisplayName(clientSession.getMerchant().getCatalogType()));
                    tvCatalog.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), null, clientSession.getMerchant().getCatalogSettings()));
                    imageCatalog.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.front_text_base), null, clientSession.getMerchant().getCatalogSettings()), PorterDuff.Mode.MULTIPLY);

                    imageCatalog.setImageResource(CatalogTypesManager.getInstance().getIcon(clientSession.getMerchant().getCatalogType()));
                    Drawable bg = buttonCatalog.getBackground();
                    bg.setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.font_dark), null, clientSession.getMerchant().getCatalogSettings()), PorterDuff.Mode.MULTIPLY);
                }

                // The gifts button appears only when the merchant has at least one coupon, and it
                // gets the session id tag only in that case.
                if(clientSession.getMerchant().getCoupons() != null && clientSession.getMerchant().getCoupons().size() > 0) {
                    buttonGifts.setTag(R.id.id, clientSession.getId());
                    buttonGifts.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), null, clientSession.getMerchant().getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
                    tvGifts.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.font_dark), null, clientSession.getMerchant().getCashbackAppearanceSettings()));
                    imageGifts.setColorFilter(FrontHelper.getColor(Tools.getColor(R.color.font_dark), null, clientSession.getMerchant().getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
                    buttonGifts.setVisibility(View.VISIBLE);
                    // The count is followed by one of three word forms chosen by
                    // Tools.getWordForCount from the same count, for example 1, 3 or 7 gifts.
                    tvGifts.setText(String.valueOf(clientSession.getMerchant().getCoupons().size()) + " " + Tools.getWordForCount(clientSession.getMerchant().getCoupons().size(), getString(R.string.gifts_one), getString(R.string.gifts_lesser_five), getString(R.string.gifts_greater_four)));
                }
                else {
                    buttonGifts.setVisibility(View.GONE);
                }

                // Cashback button colours come from the merchant's cashback appearance settings,
                // with fallbacks passed in from app colours.
                buttonCashback.getBackground().setColorFilter(FrontHelper.getBackground(Tools.getColor(R.color.front_bg_cashback), null, clientSession.getMerchant().getCashbackAppearanceSettings()), PorterDuff.Mode.MULTIPLY);
                tvCashBack.setTextColor(FrontHelper.getColor(Tools.getColor(R.color.font_dark), null, clientSession.getMerchant().getCashbackAppearanceSettings()));
                // Integer division by 100: a stored rate of 550 shows as 5, and any rate below 100
                // becomes 0.
                long cashbackRate = (clientSession.getMerchant().getCashBackRate()) / 100;
                String cashBackString = String.format(getString(R.string.front_cash_back), cashbackRate) + " " + getString(R.string.cashback);
                tvCashBack.setText(cashBackString);
                // The cashback badge shows only when the divided rate is above zero, so a stored
                // rate of 99 hides it.
                buttonCashback.setVisibility(cashbackRate > 0 ? View.VISIBLE : View.GONE);

                // These tags tie each button back to this session for the delete and open
                // listeners.
                buttonDelete.setTag(R.id.id, clientSession.getId());
                button.setTag(R.id.id, clientSession.getId());
                buttonCatalog.setTag(R.id.id, clientSession.getId());
                tvName.setText(LangStringRealm.getString(clientSession.getMerchant().getName()));
                tvBalance.setText(Tools.getSumm(clientSession.getGroupBalance(), clientSession.getMerchant().getMerchantCurrency()));
                // Counts coupons the group balance already covers, comparing the balance with each
                // coupon value times 100.
                int amountOfavailableCoupons = 0;
                if(clientSession.getMerchant().getCoupons() != null && clientSession.getMerchant().getCoupons().size() > 0) {
                    int amountOfCoupons = clientSession.getMerchant().getCoupons().size();

                    for(CouponRealm couponRealm: clientSession.getMerchant().getCoupons()){
                        // For example, a balance of 2500 with coupons of value 10 and 30 gives
                        // 1000 and 3000, so one coupon counts as available.
                        if(clientSession.getGroupBalance() >= couponRealm.getValue() * 100){
                            ++amountOfavailableCoupons;
                        }
                    }
                }

                // Zero has its own string; above zero, a format chosen for the count gets the
                // number filled in.
                if(amountOfavailableCoupons > 0){
                    String format = Tools.getWordForCount(amountOfavailableCoupons, getString(R.string.gifts_list_available_one), getString(R.string.gifts_list_available_lesser_five), getString(R.string.gifts_list_available_greater_four));
                    tvAvailable.setText(String.format(format, amountOfavailableCoupons));
                }
                else{
                    tvAvailable.setText(getString(R.string.gifts_list_available_zero));
                }

                tvAvailable.setVisibility(View.VISIBLE);
                MerchantHelper.loadMerchantCardImage(clientSession.getMerchant(), image);
            }
            else{
                // A session without a merchant only resets the image to the default header; text,
                // tags and button visibility are left as the recycled view had them.
                image.setImageResource(R.drawable.bg_header_front_small);
            }
        }
    }
}
