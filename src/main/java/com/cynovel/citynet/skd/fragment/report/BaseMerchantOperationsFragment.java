/*
 * Shows one merchant's customer operations as a live list grouped by day, with pull-to-refresh,
 * paging on scroll and a details screen on tap. onViewCreated loads the current merchant and
 * derives startTime from the saved report period. Only then does it ask the subclass for its Realm
 * collection, so a subclass query can filter by startTime. The subclass also supplies the
 * description text and the manager that loads data. onResume, the retry button and pull-to-refresh
 * call that manager, and its callbacks switch between the list and the error layout.
 */
package com.cynovel.citynet.skd.fragment.report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.manager.operations.BaseMerchantOperationsManager;
import com.cynovel.citynet.skd.utils.DateUtils;
import com.cynovel.citynet.skd.utils.FeedObserver;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public abstract class BaseMerchantOperationsFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected MerchantRealm merchantRealm;
    protected long startTime = 0;

    private RecyclerView list;
    private View layoutError;
    private Adapter adapter;
    private SwipeRefreshLayout refresher;
    private OnScrollListener scrollListener;
    private FeedObserver feedObserver;

    /**
     * Shared by every row. The row's button carries the operation id under R.id.id, and this
     * listener looks the operation up again in Realm rather than keeping a reference to it. A tag
     * that is missing, is not a string or matches no stored operation is ignored. Type accumulate
     * or spend opens screen 155 and every other type opens screen 109, both with the id wrapped by
     * Args.createIdBundle.
     */
    private View.OnClickListener operationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tagObj = v.getTag(R.id.id);
            if (tagObj != null && tagObj instanceof String) {
                String id = (String) tagObj;
                CustomerOperationRealm operation;
                Realm realm = Storage.getInstance().getRealm();
                operation = realm.where(CustomerOperationRealm.class)
                        .equalTo("id", id)
                        .findFirst();
                if (operation != null) {
                    if ("accumulate".equals(operation.getType()) || "spend".equals(operation.getType())) {
                        getMainController().showScreen(155, Args.createIdBundle(id));
                    } else {
                        getMainController().showScreen(109, Args.createIdBundle(id));
                    }
                }
            }
        }
    };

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
        return R.layout.fragment_report_operations;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Realm realm = Storage.getInstance().getRealm();
        // Looks up the merchant whose id Storage holds; later steps read its editable flag, name
        // and currency from this object.
        merchantRealm = realm.where(MerchantRealm.class)
                .equalTo("id", Storage.getInstance().getMerchantId())
                .findFirst();

        // The preference key depends on whether the merchant is editable by the user. The values
        // day, week, month and year set startTime to the start of the current period from
        // DateUtils. A missing or other value leaves startTime unchanged, which is 0 on a new
        // instance. This must run before getCollection below, whose query may use startTime.
        String period = Prefs.get().getString(merchantRealm.isEditableByUser() ? Params.PREF_ADMIN_PERIOD_MERCHANT : Params.PREF_EMPLOYEE_PERIOD_MERCHANT, null);
        if (period != null) {
            if (period.equals("day")) {
                startTime = DateUtils.getCurrentDay(merchantRealm).start;
            } else if (period.equals("week")) {
                startTime = DateUtils.getCurrentWeek(merchantRealm).start;
            } else if (period.equals("month")) {
                startTime = DateUtils.getCurrentMonth(merchantRealm).start;
            } else if (period.equals("year")) {
                startTime = DateUtils.getCurrentYear(merchantRealm).start;
            }
        }

        refresher = (SwipeRefreshLayout) view.findViewById(R.id.refresher);
        if (refresher != null) {
            refresher.setOnRefreshListener(this);
        }
        // Replaces the action bar title with a custom two-line view, filled below with the
        // subclass description and the merchant's localized name.
        ActionBar actionBar = getMainController().getAppCompatActivity().getSupportActionBar();
        actionBar.setCustomView(R.layout.toolbar_title_descr);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescr = (TextView) view.findViewById(R.id.tv_descr);
        tvDescr.setText(getDescription());
        tvTitle.setText(LangStringRealm.getString(merchantRealm.getName()));

        view.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the progress indicator and does a full refresh; the shared
                // onDataRefreshed hides it again and picks the list or the error layout.
                getMainController().showActivityProgress();
                getManager().refresh(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        BaseMerchantOperationsFragment.this.onDataRefreshed(error);
                    }
                });
            }
        });
        // The collection is requested once per view, after startTime is set. Because the adapter
        // follows the live Realm results, data the manager writes later appears without a new
        // query.
        adapter = new Adapter(getCollection());
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
        feedObserver = new FeedObserver(list, true);
        adapter.registerAdapterDataObserver(feedObserver);
        scrollListener = new OnScrollListener(list);
        list.addOnScrollListener(scrollListener);
        layoutError = view.findViewById(R.id.layout_error);
        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no rows yet, the progress indicator stands in for the list until the first load
        // answers; with rows, the cached list shows at once while the load runs.
        if (adapter.getItemCount() == 0) {
            layoutError.setVisibility(View.GONE);
            getMainController().showActivityProgress();
        } else {
            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }
        // Every resume starts a first-page load for the current merchant, and its result goes to
        // onDataRefreshed.
        getManager().itemsLoadFirst(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                BaseMerchantOperationsFragment.this.onDataRefreshed(error);
            }
        });
    }

    /**
     * The flag is the listener's error flag as passed by the callers. The error message is
     * shown only when it is true and the list is empty.
     */
    private void onDataRefreshed(boolean hasError) {
        // Callbacks that arrive after the fragment is detached are dropped before any controller
        // or view is touched.
        if (!isAdded()) return;

        getMainController().hideActivityProgress();
        // Visibility follows what is stored, not the flag. An empty list shows the error layout
        // even after a successful load, and a failed load with cached rows still shows the list.
        if (adapter.getItemCount() == 0) {
            if (hasError) {
                getMainController().showError(null, Tools.getString(R.string.error_general));
            }
            layoutError.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Its callback only stops the spinner and does not change whether the list or the error
        // layout is visible.
        refresher.setRefreshing(true);
        getManager().refresh(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                refresher.setRefreshing(false);
            }
        });
    }

    /**
     * Requests another page while scrolling down once the last visible position passes half the
     * item count. With 20 rows, position 11 triggers it because 11 > 20 / 2 = 10. It fires on each
     * downward scroll event past that point and passes no completion listener.
     */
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
            if (dy > 0) {
                int scrolledItemCount = positionHelper.findLastVisibleItemPosition();
                if (scrolledItemCount > adapter.getItemCount() / 2) {
                    getManager().merchantsLoadPage(Storage.getInstance().getMerchantId(), null);
                }
            }
        }
    }

    /**
     * Auto-update is on, so changes to the Realm results notify the list; the FeedObserver
     * registered in onViewCreated receives those notifications.
     */
    protected class Adapter extends RealmRecyclerViewAdapter<CustomerOperationRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<CustomerOperationRealm> data) {
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(CommonsTools.inflate(R.layout.list_item_merchant_operation, viewGroup));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.onBind(i);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private View buttonMain;
        private TextView tvBalance;
        private TextView tvPhone;
        private View footer;
        private View layoutDate;
        private TextView tvDate;
        private TextView tvTime;
        private TextView tvOperator;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonMain = itemView.findViewById(R.id.button_main);
            buttonMain.setOnClickListener(operationListener);
            tvTime = (TextView) itemView.findViewById(R.id.text_view_time);
            layoutDate = itemView.findViewById(R.id.layout_date);
            tvDate = (TextView) itemView.findViewById(R.id.text_view_date);
            footer = itemView.findViewById(R.id.layout_footer);
            tvPhone = (TextView) itemView.findViewById(R.id.text_view_phone);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
            tvOperator = (TextView) itemView.findViewById(R.id.tv_operator);
        }

        /**
         * Each branch below sets the text and visibility of every view it touches, because holders
         * are recycled and would otherwise keep values from an earlier row.
         */
        public void onBind(int position) {
            CustomerOperationRealm operation = adapter.getItem(position);
            buttonMain.setTag(R.id.id, operation.getId());
            // The time is followed by the numero sign and the mrn, or by the mon when mrn is null;
            // with neither, only the time shows.
            String textOps = TimeHelper.getTimeForTimestamp(operation.getWhenUpdated());
            if (operation.getMrn() != null) {
                textOps += " \u2116" + operation.getMrn();
            } else if (operation.getMon() != null) {
                textOps += " \u2116" + operation.getMon();
            }
            tvTime.setText(textOps);
            tvPhone.setText(Tools.hidePhone(operation.getSession().getPhone()));
            // Sign and colour are chosen by scope first, then by type. Scope accumulate gives "+"
            // in the accumulate colour. Otherwise a transfer gets no sign and any other type gets
            // "-", both in the spend colour. For example, scope spend with type spend and a change
            // of 50 shows "-" before the formatted 50.
            String sign = "";
            if (operation.getScope() != null && operation.getScope().equals("accumulate")) {
                tvBalance.setTextColor(Tools.getColor(R.color.accumulate));
                sign = "+";
            } else {
                if (operation.getType() != null && operation.getType().equals("transfer")) {
                    sign = "";
                } else {
                    sign = "-";
                }
                tvBalance.setTextColor(Tools.getColor(R.color.spend));
            }
            tvBalance.setText(sign + Tools.getSumm(operation.getBalanceChange(), merchantRealm.getMerchantCurrency()));
            // For transfer, partner_program and agent_commission the operator line shows the
            // masked phone, or empty text when there is no phone; other types show the operator's
            // name. ChatUserManager is also asked for the operator's data on each bind.
            if (operation.getOperator() != null) {
                if (operation.getType().equals("transfer") || operation.getType().equals("partner_program") || operation.getType().equals("agent_commission")) {
                    if (!CommonsTools.isStringEmpty(operation.getOperator().getPhone())) {
                        tvOperator.setText(Tools.hidePhone(operation.getOperator().getPhone()));
                    } else {
                        tvOperator.setText("");
                    }
                } else {
                    tvOperator.setText(operation.getOperator().getName());
                }
                ChatUserManager.getInstance().getUserData(operation.getOperator().getId());
            } else {
                tvOperator.setText("");
            }
            // Date header is shown when this item starts a new day
            boolean showDate = false;
            // The previous row is compared by the start of its own day. With rows sorted newest
            // first, a header appears when this row is earlier than that day start: previous at
            // 10:00 and this at 23:00 the day before gives a header. The first row shows a header
            // only when its timestamp is at least 100.
            if (position > 0) {
                CustomerOperationRealm currentOperation = adapter.getItem(position - 1);
                long startCurrentDay = TimeHelper.getDayBegin(currentOperation.getWhenUpdated());
                if (operation.getWhenUpdated() < startCurrentDay) {
                    showDate = true;
                }
            } else {
                showDate = operation.getWhenUpdated() >= 100;
            }
            if (showDate) {
                layoutDate.setVisibility(View.VISIBLE);
                tvDate.setText(TimeHelper.getDateForOperation(operation.getWhenUpdated()));
            } else {
                layoutDate.setVisibility(View.GONE);
            }
            // Only the last row, at position count - 1, shows the footer.
            boolean lastSmss = position >= adapter.getItemCount() - 1;
            footer.setVisibility(lastSmss ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Text for the second line of the custom title.
     */
    protected abstract String getDescription();

    /**
     * Manager used for first loads, retries, refreshes and paging; it is fetched again on each use
     * rather than stored.
     */
    protected abstract BaseMerchantOperationsManager getManager();

    /**
     * Called once per view creation, after startTime is set. The date headers in onBind compare
     * each row with the one before it, which gives one header per day when the collection is
     * sorted newest first.
     */
    protected abstract OrderedRealmCollection<CustomerOperationRealm> getCollection();

    @Override
    protected boolean isKeepAliveEnabled() {
        return true;
    }
}
