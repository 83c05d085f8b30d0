/*
 * Lists one merchant's non-staff chats that came from the club app, reusing the feed screen's
 * layout, toolbar and click listener but replacing its adapter and refresh. The results are live
 * Realm data sorted by whenUpdated, so rows appear as the chats manager stores pages. refresh
 * loads the first page and the scroll listener asks for the next one; subclasses can swap the
 * manager and the appKey filter.
 */
package com.cynovel.citynet.skd.fragment.chat.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;
import com.cynovel.citynet.skd.manager.chat.ClubChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatMerchant;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

/**
 * All of the current merchant's chats from the club app, newest first, paged while scrolling
 * down.
 */
public class ChatsClubFragment extends ChatsMerchantFragment {

    /**
     * Overridable so a subclass can page another chat source through the same screen.
     */
    protected BaseSkdChatsManager getChatsManager() {
        return ClubChatsManager.getInstance();
    }

    /**
     * Hook that narrows the query; here only chats whose appKey is the club app's key remain.
     */
    protected RealmQuery<ChatRealm> filter(RealmQuery<ChatRealm> query) {
        return query.equalTo("appKey", ChatsFeedManager.CLUB_APP_KEY);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Staff chats are excluded and merchant_id is already set, since the base onViewCreated
        // reads it before calling createAdapter.
        return new Adapter(filter(Storage.getInstance().getRealm().where(ChatRealm.class)
                .equalTo("merchant", merchant_id)
                .equalTo("staff", false))
                .sort("whenUpdated", Sort.DESCENDING)
                .findAll());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerViewPositionHelper positionHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Past half the list on a downward scroll, the next page is asked for.
                if (dy > 0 && positionHelper.findLastVisibleItemPosition() > recyclerView.getAdapter().getItemCount() / 2) {
                    getChatsManager().loadPage();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Replaces the base refresh, which runs on every resume, with a load of this list's first
        // page.
        getChatsManager().loadFirst(merchant_id);
    }

    @Override
    public String getTitle() {
        return getString(R.string.chats_club);
    }

    private class Adapter extends RealmRecyclerViewAdapter<ChatRealm, ViewHolderChatMerchant> {

        public Adapter(OrderedRealmCollection<ChatRealm> data) {
            // true makes the adapter follow the live results, so new pages show without manual
            // notify calls.
            super(data, true);
        }

        @Override
        public ViewHolderChatMerchant onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_chat_merchant, parent);
            // No section footer listener, as this list has no "show all" link.
            return new ViewHolderChatMerchant(view, chatListener, null);
        }

        @Override
        public void onBindViewHolder(ViewHolderChatMerchant holder, int position) {
            // No header, no "more" link, no join time and a value of true, so each row is bound as
            // a plain chat.
            holder.onBind(getItem(position), null, false, 0, true);
        }
    }
}
