/*
 * Lists the current merchant's client sessions from the local Realm store, most recently updated
 * first, and opens a session screen when a row is tapped. The rows come straight from a Realm
 * query bound to an auto-updating adapter, so the list follows changes to the stored sessions
 * without any manual reload. The fragment only asks MerchantClientsManager for data: the first
 * page on resume, another page when scrolling down past half the list, and a full refresh on pull.
 * All rows share one click listener, which reads the session id from a view tag set during
 * binding.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.manager.MerchantClientsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

public class MerchantClientsFragment extends BackButtonToolbarFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView list = null;
    /**
     * One listener serves every row; it reads the session id that onBind stores under tag R.id.id,
     * and ignores taps on views whose tag is missing or not a String.
     */
    private View.OnClickListener clientListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object oClientId = v.getTag(R.id.id);
            if (oClientId == null || !(oClientId instanceof String)) return;

            String clientId = (String)oClientId;
            // client session management screen
            getMainController().showScreen(127, Args.createIdBundle(clientId));

        }
    };
    protected Adapter adapter = null;
    protected OnScrollListener scrollListener = null;
    private SwipeRefreshLayout refresher = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresher = (SwipeRefreshLayout)view.findViewById(R.id.refresher);
        // The refresher is optional in the layout; without it pull-to-refresh is simply not wired.
        if (refresher != null) refresher.setOnRefreshListener(this);

        // Only sessions of the merchant currently in Storage that have a client with an id are
        // kept, so onBind can call getClient().getId() without a null check.
        RealmResults<ClientSessionRealm> clients =
                Storage.getInstance().getRealm().where(ClientSessionRealm.class)
                        .equalTo("merchant.id", Storage.getInstance().getMerchantId())
                        .isNotNull("client").isNotNull("client.id")
                        .sort("whenUpdated", Sort.DESCENDING)
                        .findAll();
        adapter = new Adapter(clients);

        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration stops the default animator from cross-fading every row that the
        // live results report as changed.
        list.getItemAnimator().setChangeDuration(0);
        list.setAdapter(adapter);
        scrollListener = new OnScrollListener(list);
        list.addOnScrollListener(scrollListener);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The null listener means no callback is expected; loaded sessions reach the list through
        // the live query.
        MerchantClientsManager.getInstance().itemsLoadFirst(Storage.getInstance().getMerchantId(), null);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared in the callback whatever the error flag is, so a failed refresh
        // also stops it.
        refresher.setRefreshing(true);

        MerchantClientsManager.getInstance().refresh(Storage.getInstance().getMerchantId(), new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {

                refresher.setRefreshing(false);

            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.clients);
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
        return R.layout.fragment_merchant_clients;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName = null;
        private ImageView avatar = null;
        private View buttonMain = null;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.avatar);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);

            buttonMain = itemView.findViewById(R.id.button_main);
            buttonMain.setOnClickListener(clientListener);
        }

        public void onBind(ClientSessionRealm clientSession) {

            // The session id, not the client id, is what the click listener passes to the session
            // screen.
            buttonMain.setTag(R.id.id, clientSession.getId());

            Tools.loadAvatar(getContext(), clientSession.getClient().getId(), avatar, R.drawable.chat_avatar);
            tvName.setText(clientSession.getClient().getName());

            // The second argument is true only when the stored client name is empty.
            ChatUserManager.getInstance().getUserData(clientSession.getClient().getId(),
                    CommonsTools.isStringEmpty(clientSession.getClient().getName()));

        }
    }

    protected class Adapter extends RealmRecyclerViewAdapter<ClientSessionRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<ClientSessionRealm> data) {
            // Passing true turns on Realm's auto-update, so the adapter is notified whenever the
            // query results change.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_client, parent);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ClientSessionRealm clientSession = getItem(position);
            holder.onBind(clientSession);

        }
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

            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                int lastItemPosition = positionHelper.findLastVisibleItemPosition();

                // With 20 items, a page is requested once the last visible position exceeds 10. It
                // is requested again on each further downward scroll event past that point.
                if (lastItemPosition > (adapter.getItemCount() / 2)) {
                    MerchantClientsManager.getInstance().loadPage(Storage.getInstance().getMerchantId(), null);
                }
            }
        }
    }

}
