/*
 * Shows the current merchant's rated client sessions as a newest-first list with per-day date
 * headers, pull-to-refresh, a retry button and scroll-driven paging. The list is a live Realm
 * query, so rows that RatingsManager writes into Realm reach the adapter without the fragment
 * passing them on. On each resume the fragment shows progress if the list is empty and asks the
 * manager for the first items. onDataRefreshed then hides progress and switches between the list
 * and the error layout depending on whether the query has rows. The title is built from the
 * merchant record, which is looked up once when the view is created.
 */
package com.cynovel.citynet.skd.fragment.report;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.RatingsManager;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.citynet.skd.widget.RatingShortView;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class ReportRatingsFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView list;
    private Adapter adapter;
    private OnScrollListener scrollListener;
    private SwipeRefreshLayout refresher;

    private View layoutError;
    /**
     * May be null when no merchant row matches the stored id; getTitle then falls back to the
     * plain report label.
     */
    private MerchantRealm merchantRealm;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_ratings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded before refreshTitle at the end of this method, because getTitle reads it to build
        // the toolbar text.
        merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", Storage.getInstance().getMerchantId()).findFirst();

        refresher = view.findViewById(R.id.refresher);
        // Null-checked in case the layout has no refresher; without one, pull-to-refresh is simply
        // not wired.
        if (refresher != null) {
            refresher.setOnRefreshListener(this);
        }
        view.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the activity-wide progress; onDataRefreshed hides it again when the
                // manager answers, whether or not the refresh failed.
                getMainController().showActivityProgress();
                RatingsManager.getInstance().refresh(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
                    @Override
                    public void onDataRefreshed(boolean error) {
                        ReportRatingsFragment.this.onDataRefreshed(error);
                    }
                });
            }
        });

        // Live query of this merchant's sessions with a rating above 0, newest rating first;
        // because the adapter observes it, rows added later by RatingsManager show up without
        // reassigning the adapter.
        adapter = new Adapter(Storage.getInstance().getRealm().where(ClientSessionRealm.class).equalTo("merchant.id", Storage.getInstance().getMerchantId()).greaterThan("rating", 0).sort("lastRatingTm", Sort.DESCENDING).findAll());
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration stops rows from cross-fading each time Realm reports an update to
        // an existing session.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);

        this.scrollListener = new OnScrollListener(list);
        list.addOnScrollListener(scrollListener);

        layoutError = view.findViewById(R.id.layout_error);

        refreshTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no cached rows the error layout is hidden and a progress indicator stands in until
        // itemsLoadFirst answers; with rows, the cached list stays visible while loading.
        if (adapter.getItemCount() == 0) {
            layoutError.setVisibility(View.GONE);
            getMainController().showActivityProgress();
        } else {
            list.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        }

        // Runs on every resume, not just the first, so returning to the screen reloads the first
        // items.
        RatingsManager.getInstance().itemsLoadFirst(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                ReportRatingsFragment.this.onDataRefreshed(error);
            }
        });

    }

    private void onDataRefreshed(boolean error) {
        // The callback may arrive after the fragment is detached, and views or the controller must
        // not be touched then.
        if (!isAdded()) {
            return;
        }
        getMainController().hideActivityProgress();
        // The row count decides the view: error=true with 5 cached rows keeps the list and shows
        // no message, error=true with 0 rows shows the general error plus the error layout, and
        // error=false with 0 rows shows the layout without a message.
        if (adapter.getItemCount() == 0) {
            if (error) {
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
    public String getTitle() {
        if (merchantRealm != null) {
            // Example: a merchant name resolving to "Cafe" gives "Cafe: " followed by the report
            // label.
            return LangStringRealm.getString(merchantRealm.getName()) + ": " + getString(R.string.dialog_report_rating);
        }
        return getString(R.string.dialog_report_rating);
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
    public void onRefresh() {
        // This path clears the spinner when the manager answers but does not call onDataRefreshed,
        // so the list and error layout keep their current visibility.
        refresher.setRefreshing(true);
        RatingsManager.getInstance().refresh(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                refresher.setRefreshing(false);
            }
        });
    }

    protected class Adapter extends RealmRecyclerViewAdapter<ClientSessionRealm, ViewHolder> {
        public Adapter(OrderedRealmCollection<ClientSessionRealm> data) {
            // Passing true makes the adapter listen to the Realm results and notify the
            // RecyclerView itself when rows are added, removed or changed.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(CommonsTools.inflate(R.layout.list_item_merchant_rating, viewGroup));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.onBind(i);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvDate;
        private TextView tvReview;
        private RatingShortView rating;
        private TextView tvPhone;
        private View layoutDate;
        private View footer;

        public ViewHolder(View view) {
            super(view);
            this.tvTime = view.findViewById(R.id.text_view_time);
            this.layoutDate = view.findViewById(R.id.layout_date);
            this.tvDate = view.findViewById(R.id.text_view_date);
            this.footer = view.findViewById(R.id.layout_footer);
            this.tvPhone = view.findViewById(R.id.text_view_phone);
            this.tvReview = view.findViewById(R.id.text_view_review);
            this.rating = view.findViewById(R.id.layout_rating);
        }

        /**
         * The date header appears when this item's lastRatingTm is earlier than the start of the
         * day of the previous item's lastRatingTm. The first item uses the threshold check below
         * instead.
         */
        public void onBind(int i) {
            // Rows are read through the outer adapter, so binding can also look at the previous
            // item and the total count.
            ClientSessionRealm item = adapter.getItem(i);
            String timeForTimestamp = TimeHelper.getTimeForTimestamp(item.getWhenUpdated());
            tvTime.setText(timeForTimestamp);
            rating.setValue(item.getRating(), null);
            tvPhone.setText(Tools.hidePhone(item.getPhone()));
            boolean need = false;

            if (!CommonsTools.isStringEmpty(item.getReview())) {
                tvReview.setVisibility(View.VISIBLE);
                // The review bubble background is tinted by multiplying with the chat bubble
                // colour on each bind that shows a review.
                tvReview.getBackground().setColorFilter(Tools.getColor(R.color.chat_bubble_left), PorterDuff.Mode.MULTIPLY);
                tvReview.setText(item.getReview());
            } else {
                tvReview.setVisibility(View.GONE);
            }

            // show the date header when this item starts a new day
            if (i > 0) {
                // Since the list is sorted newest first, the previous row is newer: if it is at
                // 15:00 on some day, an item from 23:00 the day before falls below that day's
                // start and gets a header, while one from 09:00 the same day does not.
                ClientSessionRealm previous = adapter.getItem(i - 1);
                long previousDayBegin = TimeHelper.getDayBegin(previous.getLastRatingTm());

                need = item.getLastRatingTm() < previousDayBegin;
            } else {
                // For the first row, a timestamp of 0 or anything under 100 gives no header; any
                // larger value shows one.
                need = item.getLastRatingTm() >= 100;
            }
            if (need) {
                layoutDate.setVisibility(View.VISIBLE);
                tvDate.setText(TimeHelper.getDateForOperation(item.getLastRatingTm()));
            } else {
                layoutDate.setVisibility(View.GONE);
            }

            // footer only below the last item
            boolean needFooter = i >= adapter.getItemCount() - 1;
            footer.setVisibility(needFooter ? View.VISIBLE : View.GONE);
        }
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView listView) {
            positionHelper = RecyclerViewPositionHelper.createHelper(listView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls, with positive dy, can request more rows.
            if (dy > 0) {
                int lastVisibleItemPos = positionHelper.findLastVisibleItemPosition();
                // Paging starts once the last visible position passes half the current count; with
                // 20 rows that is position 11 or later. The call is repeated on every qualifying
                // scroll event.
                if (lastVisibleItemPos > adapter.getItemCount() / 2) {
                    // No callback is passed; new rows appear through the live query the adapter
                    // observes.
                    RatingsManager.getInstance().merchantsLoadPage(Storage.getInstance().getMerchantId(), null);
                }
            }
        }
    }
}
