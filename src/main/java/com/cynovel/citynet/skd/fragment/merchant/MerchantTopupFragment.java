/*
 * Lets the user top up a merchant's balance and lists that merchant's balance operations.
 * onViewCreated reads the merchant id from the arguments and loads the merchant from Realm. It
 * then wires the top-up button and binds a live Realm query of operations, newest first, to the
 * list. The top-up button parses the typed sum and posts a payment request. On success it saves
 * the returned payment in Storage and asks the main controller for screen 150. onResume refreshes
 * the balance and asks MerchantsBalanceManager for the first operations. Scrolling down and
 * pull-to-refresh ask the same manager for more or fresh data.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;
import com.cynovel.citynet.skd.data.model.PostRobokassaPayment;
import com.cynovel.citynet.skd.data.model.RobokassaPayment;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.MerchantsBalanceManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.network.commands.robokassa.PostRobokassaCommand;
import com.cynovel.citynet.skd.utils.FontHelper;
import com.cynovel.citynet.skd.utils.MerchantHelper;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The fragment is its own pull-to-refresh listener, so onRefresh below only fires when the layout
 * has a refresher and it was registered.
 */
public class MerchantTopupFragment extends BackButtonToolbarFragment
                                   implements SwipeRefreshLayout.OnRefreshListener {

    private Adapter adapter;
    private RecyclerView list;
    private TextView tvBalance;
    private EditText edSum;
    private MerchantRealm merchantRealm;
    /**
     * Stays null until onViewCreated reads ARG_ID; every Realm query, the payment command and
     * every manager call below use it as the merchant key.
     */
    private String merchant_id = null;
    private SwipeRefreshLayout refresher;
    private OnScrollListener scrollListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getCurrentArguments();
        if (args != null) { merchant_id = args.getString("ARG_ID", null); }
        // Without an id nothing can be shown, so the screen goes back with its views unbound;
        // refresh then stops at its tvBalance check.
        if (merchant_id == null) { getMainController().doBack(); return; }
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();
        // The same early exit applies when no stored merchant has this id.
        if (merchantRealm == null) { getMainController().doBack(); return; }
        tvBalance = view.findViewById(R.id.tv_balance);
        edSum = view.findViewById(R.id.ed_sum);
        edSum.requestFocus();
        final ImageView imgPhoto = view.findViewById(R.id.img_photo);
        TextView tvName = view.findViewById(R.id.text_view_name);
        tvName.setText(LangStringRealm.getString(merchantRealm.getName()));
        MerchantHelper.loadMerchantCardImage(merchantRealm, imgPhoto);

        view.findViewById(R.id.button_topup).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String sum_str = edSum.getText().toString();
                float sum;
                // An empty or non-numeric field makes parseFloat throw, and that shows the same
                // error as a zero or negative amount; for example '' throws, and '-3' parses but
                // fails the next check.
                try { sum = Float.parseFloat(sum_str); }
                catch (Exception e) { getMainController().showError(null, getString(R.string.merchant_sum_is_empty)); return; }
                if (sum <= 0.0f) { getMainController().showError(null, getString(R.string.merchant_sum_is_empty)); return; }
                PostRobokassaPayment payment = new PostRobokassaPayment();
                // The amount is sent in hundredths, so 12.5 becomes 1250, rounded to the nearest
                // hundredth: 0.016 gives 2.
                payment.outSumm = Math.round(sum * 100.0);

                // The progress shown here is hidden again at the top of both callbacks, so every
                // way out of the command ends with it cleared.
                getMainController().showActivityProgress();
                PostRobokassaCommand command = new PostRobokassaCommand(getMainController(), merchant_id, payment);
                command.execute(new ASyncServerResponseHandler<RobokassaPayment>() {
                    @Override public void onSuccess(RobokassaPayment obj) {
                        getMainController().hideActivityProgress();
                        // A reply without a payment URL is dropped quietly; only a reply with a
                        // URL is stored and leads to screen 150.
                        if (obj == null || CommonsTools.isStringEmpty(obj.paymentUrl)) { return; }
                        Storage.getInstance().setRobokassaPayment(obj);
                        getMainController().showScreen(150, null);
                    }
                    @Override public void onFailure(Throwable error, int status) {
                        getMainController().hideActivityProgress();
                        // getString needs an attached fragment, so a detached one only hides
                        // progress and shows no error.
                        if (!isAdded()) { return; }
                        // Status 501 has its own message; every other status is mapped to text by
                        // Tools.getCommonErrorString.
                        if (status == 501) { getMainController().showError(null, getString(R.string.robokassa_not_implemented)); }
                        else { getMainController().showError(null, Tools.getCommonErrorString(status)); }
                    }
                }, false);
            }
        });

        // список операций
        refresher = view.findViewById(R.id.refresher);
        // The refresher is optional in the layout; when it is missing, onRefresh is never
        // registered and so never dereferences it.
        if (refresher != null) { refresher.setOnRefreshListener(this); }
        // The descending sort on whenUpdated matters: onBind decides where date headers go by
        // comparing each row with the newer row above it.
        RealmResults<MerchantBalanceOperationRealm> results = Storage.getInstance().getRealm().where(MerchantBalanceOperationRealm.class)
                .equalTo("merchant", merchant_id).sort("whenUpdated", Sort.DESCENDING).findAll();
        adapter = new Adapter(results);         // set up our adapter
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));    // create the layout manager
        RecyclerView.ItemAnimator animator = list.getItemAnimator();
        // A zero change duration stops rows from fading when their Realm data changes in place.
        animator.setChangeDuration(0);
        list.setAdapter(adapter);               // set the adapter
        // The listener asks the manager for more operations as the user scrolls down.
        scrollListener = new OnScrollListener(list); // add the scroll listener
        list.addOnScrollListener(scrollListener);
        // скролл вниз подгружает еще операции
    }

    @Override
    public void refresh() {
        super.refresh();
        // обновляем баланс
        if (tvBalance == null) { return; }
        // The merchant is looked up again instead of reusing the field, so the balance shown comes
        // from the latest stored record; if the record is gone, the old text stays.
        MerchantRealm fresh = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();
        if (fresh == null) { return; }
        merchantRealm = fresh;
        tvBalance.setText(Tools.getSumISO4217(merchantRealm.getMerchantBalance(), merchantRealm.getCommissionCurrency()));
        // A balance of zero counts as positive: 0 gets the accumulate colour and -1 gets the spend
        // colour.
        if (merchantRealm.getMerchantBalance() >= 0L) { tvBalance.setTextColor(Tools.getColor(R.color.accumulate)); }
        else { tvBalance.setTextColor(Tools.getColor(R.color.spend)); }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is redrawn first, then the first operations are requested; the listener
        // ignores the result because the list is driven by the Realm results.
        refresh();
        // запрашиваем операции
        getManager().itemsLoadFirst(merchant_id, new OnDataRefreshedListener() {
            @Override public void onDataRefreshed(boolean error) {
            }
        });
    }

    /**
     * An inner class: binding reads the fragment's adapter and merchantRealm, so rows can only be
     * bound after onViewCreated has set both.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private View header;
        private View buttonMain;
        private TextView tvTime;
        private View layoutDate;
        private TextView tvDate;
        private View footer;
        private TextView tvPhone;
        private TextView tvBalance;
        private TextView tvOperator;

        public ViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            buttonMain = view.findViewById(R.id.button_main);
            tvTime = view.findViewById(R.id.text_view_time);
            layoutDate = view.findViewById(R.id.layout_date);
            tvDate = view.findViewById(R.id.text_view_date);
            footer = view.findViewById(R.id.layout_footer);
            tvPhone = view.findViewById(R.id.text_view_phone);
            tvBalance = view.findViewById(R.id.tv_balance);
            tvBalance.setTypeface(FontHelper.getInstance().getFontCupid());
            tvOperator = view.findViewById(R.id.tv_operator);
        }

        public void onBind(int index) {
            MerchantBalanceOperationRealm item = adapter.getItem(index);
            // The operation id is kept in the button's tag under R.id.id.
            buttonMain.setTag(R.id.id, item.getId());

            // Only the top row of the list shows the header.
            header.setVisibility((index == 0)? View.VISIBLE : View.GONE);

            String time = TimeHelper.getTimeForTimestamp(item.getWhenUpdated());
            boolean gift = false;
            // Both gift types, authorised and declined, take the gift layout; every other type is
            // treated as a top-up.
            if (MerchantBalanceOperation.TYPE_GIFT_AUTH.equals(item.getType()) ||
                    MerchantBalanceOperation.TYPE_GIFT_AUTH_DECLINE.equals(item.getType())) {
                gift = true;
            }
            if (gift) {
                String phone = "";
                if (item.getMerchantClientOperation() != null) {
                    // The number added after the time prefers getMrn and uses getMon only when
                    // getMrn is null; with neither, the time stays bare.
                    if (item.getMerchantClientOperation().getMrn() != null) {
                        time += " №" + item.getMerchantClientOperation().getMrn();
                    } else if (item.getMerchantClientOperation().getMon() != null) {
                        time += " №" + item.getMerchantClientOperation().getMon();
                    }
                    // The phone is masked by Tools.hidePhone; with no client operation the phone
                    // text is left empty.
                    phone = Tools.hidePhone(item.getMerchantClientOperation().getSession().getPhone());
                }
                tvTime.setText(time);
                tvPhone.setText(phone);
                // For gift rows the colour follows the type, with authorised getting accumulate
                // and declined getting spend, while the amount is always shown with a leading '-'.
                tvBalance.setTextColor(Tools.getColor((MerchantBalanceOperation.TYPE_GIFT_AUTH.equals(item.getType()))? R.color.accumulate : R.color.spend));
                tvBalance.setText("-" + Tools.getSumISO4217(item.getBalanceChange(), merchantRealm.getCommissionCurrency()));
            } else {
                // кликсейв или Робокасса - надо указать что
                String operator = getString((MerchantBalanceOperation.CHANNEL_CLICKSAVECLUB.equals(item.getTopUpChannel()))?
                        R.string.channel_clicksaveclub : R.string.channel_robokassa);
                tvPhone.setText(operator);
                // The invoice number is added only for the robokassa channel, and only when a
                // payment is linked.
                if (MerchantBalanceOperation.CHANNEL_ROBOKASSA.equals(item.getTopUpChannel()) && item.getRobokassaPayment() != null) {
                    time += " №" + item.getRobokassaPayment().getInvID();
                }
                tvTime.setText(time);
                // Top-up rows use the accumulate colour only for TYPE_TOPUP and always show a
                // leading '+'.
                tvBalance.setTextColor(Tools.getColor((MerchantBalanceOperation.TYPE_TOPUP.equals(item.getType()))? R.color.accumulate : R.color.spend));
                tvBalance.setText("+" + Tools.getSumISO4217(item.getBalanceChange(), merchantRealm.getCommissionCurrency()));
            }

            if (item.getUser() != null) {
                tvOperator.setText(item.getUser().getName());
                ChatUserManager.getInstance().getUserData(item.getUser().getId());
            } else { tvOperator.setText(""); }

            boolean needDate = false;
            // Since rows run newest first, a row gets a date header when its time falls before the
            // start of the day of the row above it. For example, a row above at 10:00 on one day
            // and this row at 23:00 the day before gives a time earlier than that day's 00:00, so
            // a header is shown.
            if (index > 0) {
                long prevBegin = TimeHelper.getDayBegin(adapter.getItem(index-1).getWhenUpdated());
                if (item.getWhenUpdated() < prevBegin) { needDate = true; }
            } else {
                if (item.getWhenUpdated() >= 100) { needDate = true; }
            }
            if (needDate) {
                layoutDate.setVisibility(View.VISIBLE);
                tvDate.setText(TimeHelper.getDateForOperation(item.getWhenUpdated()));
            } else {
                layoutDate.setVisibility(View.GONE);
            }
            // футер только у последней ячейки
            boolean needFooter = (index >= adapter.getItemCount() - 1);
            footer.setVisibility(needFooter? View.VISIBLE : View.GONE);
        }
    }

    protected class Adapter extends RealmRecyclerViewAdapter<MerchantBalanceOperationRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<MerchantBalanceOperationRealm> data) {
            // Passing true turns on auto-updates, so writes to Realm that change the query's
            // results are sent to the list without a manual notify.
            super(data, true);
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated into the parent from list_item_merchant_balance_operation, and
            // all binding is done by the holder.
            return new ViewHolder(CommonsTools.inflate(R.layout.list_item_merchant_balance_operation, parent));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(position);
        }
    }

    // остлеживание скролла
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper mRecyclerViewHelper = null;

        public OnScrollListener(RecyclerView mRecyclerView) { mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(mRecyclerView); }

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls count. Once the last visible position passes half the item
            // count, a page is requested. For example, with 20 items, 20 / 2 is 10, so the request
            // starts when position 11 is the last one visible. Every later downward scroll event
            // past that point makes the call again.
            if (dy > 0) {           // Scroll Down
                // индекс последней видимой ячейки
                int last_index = mRecyclerViewHelper.findLastVisibleItemPosition();
                int item_count = adapter.getItemCount();
                if (last_index > (item_count / 2)) { // загрузка порции данных
                    getManager().merchantsLoadPage(merchant_id, null);
                }
            }
        }
    }

    // тянем экран вниз - обновить
    @Override public void onRefresh() {
        // The spinner is shown at once and turned off in the callback whatever the error flag is.
        // The isAdded check keeps a detached fragment from touching it.
        refresher.setRefreshing(true);
        getManager().refresh(merchant_id, new OnDataRefreshedListener() {
            @Override public void onDataRefreshed(boolean error) {
                if (!isAdded()) { return; }
                refresher.setRefreshing(false);
            }
        });
    }

    private MerchantsBalanceManager getManager() {
        return MerchantsBalanceManager.getInstance();
    }

    @Override public String getTitle() { return getString(R.string.company_balance); }
    @Override public int getIdActionDone() { return R.id.action_done; }
    @Override public int getIdToolbar() { return R.id.toolbar; }
    @Override protected boolean isKeepAliveEnabled() { return true; }

    @Override protected int getLayoutId() { return R.layout.fragment_merchant_topup; }
}
