/*
 * Shows the signed-in user's operation history from a live Realm query, newest first, with a date
 * header at each day change. onResume asks CustomerOperationsManager for the first page, while
 * swipe-to-refresh and the try-again button call refresh. Scrolling down past half the list
 * requests another page. Results reach the screen through Realm: the auto-updating adapter
 * redraws, and onDataRefreshed only switches between the list and the error layout. Subclasses can
 * change the query, row layout, bottom menu and the id, isGroup and type filters. Tapping a row
 * opens a client session for that operation's merchant and moves to screen 402.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.manager.CustomerOperationsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.BottomMenu;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class CustomerAllOperationsFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected Adapter adapter;
    private RecyclerView list;
    private OnScrollListener scrollListener;
    private SwipeRefreshLayout refresher;
    private View layoutError;

    /**
     * These three values go unchanged to every CustomerOperationsManager call. isGroup also
     * decides whether each row shows the merchant name.
     */
    protected boolean isGroup = true;
    protected String id = null;
    protected String type = null;

    /**
     * Live query over operations whose session client is the current user, sorted by whenUpdated
     * descending. It runs in onViewCreated, so an override here changes what the list shows.
     */
    protected void createAdapter() {
        adapter = new Adapter(Storage.getInstance().getRealm().where(CustomerOperationRealm.class)
                .equalTo("session.client.id", ARSStorage.getInstance().getUser().id)
                .sort("whenUpdated", Sort.DESCENDING).findAll()
        );
    }

    /**
     * Registered in onResume and cleared in onPause, so chat counter updates reach the bottom menu
     * only while the screen is resumed. isAdded stops late calls after detach.
     */
    private OnDataRefreshedListener listenerSummaryChatCounter = new OnDataRefreshedListener() {
        @Override
        public void onDataRefreshed(boolean error) {
            if (!isAdded()) return;
            if (hasBottomMenu()) {
                ((BottomMenu) getView().findViewById(R.id.bottom_menu)).refreshChatCounter();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BottomMenu bottomMenu = view.findViewById(R.id.bottom_menu);
        // The menu is always initialised, even when hasBottomMenu then hides it.
        bottomMenu.init(getMainController(), 3);
        if (hasBottomMenu()) {
            getMainController().getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }
        refresher = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
        if (refresher != null) {
            refresher.setOnRefreshListener(this);
        }
        // The retry shows the activity progress and routes the result through onDataRefreshed, the
        // same as the first load in onResume.
        view.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainController().showActivityProgress();
                CustomerOperationsManager.getInstance().refresh(id, isGroup, type, new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        CustomerAllOperationsFragment.this.onDataRefreshed(error);
                    }
                });
            }
        });
        createAdapter();
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration stops rows from animating each time Realm's auto-update rewrites
        // them.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
        scrollListener = new OnScrollListener(list);
        list.addOnScrollListener(scrollListener);
        layoutError = view.findViewById(R.id.layout_error);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasBottomMenu()) {
            ChatsCountersManager.getInstance().setListenerSummaryChatCounter(listenerSummaryChatCounter);
        }
        // An empty list shows the progress indicator with no error layout until the load answers.
        // Items already in Realm are shown at once.
        if (adapter.getItemCount() == 0) {
            layoutError.setVisibility(View.GONE);
            getMainController().showActivityProgress();
        } else {
            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }
        // This runs on every resume, so coming back to the screen always asks for the first page
        // again.
        CustomerOperationsManager.getInstance().itemsLoadFirst(id, isGroup, type, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                CustomerAllOperationsFragment.this.onDataRefreshed(error);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hasBottomMenu()) {
            ChatsCountersManager.getInstance().setListenerSummaryChatCounter(null);
        }
    }

    protected boolean hasBottomMenu() {
        return true;
    }
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView recyclerView) {
            positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A page is requested while scrolling down once the last visible index passes half the
            // current count, e.g. beyond index 20 of 40 items. This fires on each such scroll
            // event, not once per page, and it passes no listener.
            if (dy > 0 && positionHelper.findLastVisibleItemPosition() > adapter.getItemCount() / 2) {
                CustomerOperationsManager.getInstance().merchantsLoadPage(id, isGroup, type, null);
            }
        }
    }

    private void onCupidPressed() {
        getMainController().doBack();
    }

    private View.OnClickListener cupidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCupidPressed();
        }
    };

    /**
     * Shared completion for the first load and the retry, which closes their progress indicator.
     * When no items exist, the error layout replaces the list, but showError appears only if the
     * request failed. An empty but successful result just shows the layout.
     */
    private void onDataRefreshed(boolean error) {
        if (!isAdded()) {
            return;
        }

        getMainController().hideActivityProgress();
        if (adapter.getItemCount() == 0) {
            if (error) getMainController().showError(null, Tools.getString(R.string.error_general));
            layoutError.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared in the callback, whatever the error flag; new rows arrive through
        // the live adapter, not this callback.
        refresher.setRefreshing(true);

        CustomerOperationsManager.getInstance().refresh(id, isGroup, type, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if (!isAdded()) {
                    return;
                }

                refresher.setRefreshing(false);
            }
        });
    }

    private View.OnClickListener onOperationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The operation id is put on the row in onBind; the tag is read here because one
            // listener serves every row.
            Object object = v.getTag(R.id.id);
            if (object != null && object instanceof String) {
                final String id = (String) object;
                Tools.log("ID: " + id);
                final CustomerOperationRealm operation = Storage.getInstance().getRealm().where(CustomerOperationRealm.class).equalTo("id", id).findFirst();
                if (operation != null) {

                    // Takes the user's first auth phone, so authPhones must have at least one
                    // entry or get(0) throws.
                    ClientSessionHelper.getSession(getMainController(), ARSStorage.getInstance().getUser().authPhones.get(0).number, operation.getSession().getMerchant().getId(), null, new ClientSessionHelper.ClientSessionListener() {
                        @Override
                        public void onSessionCreated(ClientSession session, String sessionId) {
                            // Only a returned session together with its id goes on: the id is
                            // committed to prefs synchronously and the merchant and session go to
                            // Storage before screen 402 opens. Any other result is ignored without
                            // a message.
                            if (session != null && sessionId != null) {
                                Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, sessionId).commit();
                                Storage.getInstance().setMerchantId(operation.getSession().getMerchant().getId());
                                Storage.getInstance().setClientSession(session);
                                getMainController().showScreen(402, Args.createIdBundle(sessionId));
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.history);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvBalance;
        private TextView tvDate;
        private TextView tvMerchant;
        private View layoutDate;
        private View footer;
        private View layoutUser;
        private ImageView avatar;
        private TextView tvUser;
        private View buttonMain;
        private View buttonCupid;

        private ImageView image;

        public ViewHolder(View dataView) {
            super(dataView);
            tvTime = dataView.findViewById(R.id.text_view_time);
            tvBalance = dataView.findViewById(R.id.text_view_balance);
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
            layoutDate = dataView.findViewById(R.id.layout_date);
            tvDate = dataView.findViewById(R.id.text_view_date);
            footer = dataView.findViewById(R.id.layout_footer);
            tvMerchant = dataView.findViewById(R.id.text_view_merchant);
            layoutUser = dataView.findViewById(R.id.layout_user);
            avatar = dataView.findViewById(R.id.avatar);
            tvUser = dataView.findViewById(R.id.tv_user);
            buttonMain = dataView.findViewById(R.id.button_main);
            // One shared listener for every holder; the row's identity travels in the view tag set
            // in onBind.
            if (buttonMain != null) buttonMain.setOnClickListener(onOperationClickListener);
            image = (ImageView) dataView.findViewById(R.id.image);
        }

        public void onBind(int position) {
            CustomerOperationRealm item = adapter.getItem(position);

            // Rows missing a session or merchant are skipped, and their views are left untouched.
            if (item == null || item.getSession() == null || item.getSession().getMerchant() == null) {
                return;
            }

            if (buttonMain != null) buttonMain.setTag(R.id.id, item.getId());
            // Hidden by default on every bind because holders are recycled; only transfer-like
            // operations with an operator show it again.
            layoutUser.setVisibility(View.GONE);
            tvTime.setText(TimeHelper.getTimeForTimestamp(item.getWhenUpdated()));
            String summ = Tools.getSumm(item.getBalanceChange(), item.getSession().getMerchant().getMerchantCurrency());
            String type = item.getType();
            if ("accumulate".equals(type)) {
                tvBalance.setTextColor(Tools.getColor(R.color.accumulate));
                tvBalance.setText("+" + summ);
            } else if ("spend".equals(type)) {
                tvBalance.setTextColor(Tools.getColor(R.color.spend));
                tvBalance.setText("-" + summ);
            } else if ("merchant_gift".equals(type)) {
                tvBalance.setTextColor(Tools.getColor(R.color.accumulate));
                tvBalance.setText("+" + summ);
            } else if ("transfer".equals(type) || "partner_program".equals(type) || "agent_commission".equals(type)) {
                if (item.getOperator() != null) {
                    layoutUser.setVisibility(View.VISIBLE);
                    if (!CommonsTools.isStringEmpty(item.getOperator().getName())) {
                        tvUser.setText(item.getOperator().getName());
                    } else {
                        tvUser.setText("");
                    }
                    // Requests the operator's user data by id; this method does not use the
                    // result.
                    ChatUserManager.getInstance().getUserData(item.getOperator().getId());
                    Tools.loadAvatar(getContext(), item.getOperator().getId(), avatar, R.drawable.chat_avatar);
                }
                if (item.getBalanceChange() > 0) {
                    tvBalance.setTextColor(Tools.getColor(R.color.accumulate));
                    tvBalance.setText("+" + summ);
                } else {
                    tvBalance.setTextColor(Tools.getColor(R.color.spend));
                    tvBalance.setText(summ);
                }
            } else {
                // Any other type, including null, shows the identification label instead of an
                // amount.
                tvBalance.setTextColor(Tools.getColor(R.color.identification));
                tvBalance.setText(getString(R.string.identification));
            }

            if (isGroup) {
                tvMerchant.setVisibility(View.VISIBLE);
                tvMerchant.setText(LangStringRealm.getString(item.getSession().getMerchant().getName()));
            } else {
                tvMerchant.setVisibility(View.GONE);
            }

            if (image != null) MerchantHelper.loadMerchantCardImage(item.getSession().getMerchant(), image);

            // The first row shows a header when its timestamp is at least 100. A later row shows
            // one when it is earlier than the start of the previous, newer row's day. Example: the
            // previous row is at 10:00 on day D and this one at 23:00 on D-1, which is before D's
            // day start, so a header appears.
            boolean showDate = position == 0 ? item.getWhenUpdated() >= 100 : item.getWhenUpdated() < TimeHelper.getDayBegin(adapter.getItem(position - 1).getWhenUpdated());
            if (showDate) {
                layoutDate.setVisibility(View.VISIBLE);
                tvDate.setText(TimeHelper.getDateForOperation(item.getWhenUpdated()));
            } else {
                layoutDate.setVisibility(View.GONE);
            }
            // Only the last row shows the footer.
            boolean showFooter = position == adapter.getItemCount() - 1;
            footer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

    public class Adapter extends RealmRecyclerViewAdapter<CustomerOperationRealm, ViewHolder> {
        public Adapter(OrderedRealmCollection<CustomerOperationRealm> data) {
            // true turns on auto-update, so the adapter redraws itself when Realm writes change
            // the query results.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // The row layout comes from getLayoutListItem, so subclasses can use a different row
            // without changing the holder, as long as their row has the views the holder
            // dereferences.
            View v = CommonsTools.inflate(getLayoutListItem(), viewGroup);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.onBind(position);
        }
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
    protected int getLayoutId() {
        return R.layout.fragment_customer_operations;
    }

    protected int getLayoutListItem() {
        return R.layout.list_item_customer_operation_all;
    }
}
