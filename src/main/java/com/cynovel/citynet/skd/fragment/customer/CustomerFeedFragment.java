/*
 * Shows the customer feed: a live list of ChatClientSessionRealm records ordered by their position
 * field, where each record's type decides whether it is drawn as personal chats, a merchant row or
 * a footer. The FeedObserver is built from the list once the view exists. It stays attached to the
 * adapter while the fragment is resumed, and it is moved to the new adapter whenever createAdapter
 * replaces the old one; adapterRegistered tracks whether it is attached. Each resume also asks the
 * personal chats manager to refresh and runs the transfers manager.
 */
package com.cynovel.citynet.skd.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatPersonal;
import com.cynovel.citynet.skd.ui.ViewHolderFeed;
import com.cynovel.citynet.skd.ui.ViewHolderFooterFeed;
import com.cynovel.citynet.skd.utils.FeedObserver;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class CustomerFeedFragment extends CustomerCashbackFragment {

    protected class Adapter extends RealmRecyclerViewAdapter<ChatClientSessionRealm, ViewHolderFeed> {

        public Adapter(OrderedRealmCollection<ChatClientSessionRealm> realmResults) {
            // Passing true lets the Realm adapter update itself when the query results change, so
            // no manual notify calls are made here.
            super(realmResults, true);
        }

        @Override
        public int getItemViewType(int position) {
            ChatClientSessionRealm csr = getItem(position);
            // The record's type is returned as the view type, so stored type values and the cases
            // in onCreateViewHolder must stay in step.
            return csr.getType();
        }

        @Override
        public ViewHolderFeed onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderFeed holder;
            // view types: 3 - footer, 0 - personal chats, anything else - merchant
            if (viewType == 3) {
                holder = new ViewHolderFooterFeed(
                        CommonsTools.inflate(R.layout.list_item_feed_footer, parent),
                        null,
                        inviteListener,
                        null,
                        instagramListener,
                        scanListener
                );
            } else if (viewType == 0) {
                // Personal chats and the footer share the invite, instagram and scan listeners;
                // only this holder also gets chat taps and the more-chats action.
                holder = new ViewHolderChatPersonal(
                        CommonsTools.inflate(R.layout.list_item_chat_personal, parent),
                        chatListener,
                        onMoreChatsListener,
                        null,
                        inviteListener,
                        instagramListener,
                        null,
                        scanListener
                );
            } else {
                holder = new ViewHolder(CommonsTools.inflate(R.layout.list_item_customer_merchant, parent));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolderFeed holder, int position) {
            ChatClientSessionRealm item = getItem(position);
            // True only for the last row, e.g. with 5 items position 4 passes because 4 >= 4.
            boolean lastPosition = position >= getItemCount() - 1;
            String buttonTitle = null;
            // A more button title is set only when the record has more entries and its type is 0
            // or 1; any other type, such as the footer's 3, gets null.
            if (item.isHasMore()) {
                if (item.getType() == 0) {
                    buttonTitle = getString(R.string.more_chats);
                } else if (item.getType() == 1) {
                    buttonTitle = getString(R.string.more_places);
                }
            }
            holder.onBind(null, null, item.getSession(), item.getChat(), false, lastPosition, true, buttonTitle, false, true);
        }
    }

    /**
     * Opens screen 118 with no arguments.
     */
    private View.OnClickListener onMoreChatsListener = v -> getMainController().showScreen(118, null);

    private View.OnClickListener chatListener = v -> {
        // The row view carries its chat id as a String tag under R.id.id; any other tag is
        // ignored.
        Object o = v.getTag(R.id.id);
        if (o != null && o instanceof String) {
            String chatId = (String) o;

            ChatRealm chat = Storage.getInstance()
                    .getRealm()
                    .where(ChatRealm.class)
                    .equalTo("id", chatId)
                    .findFirst();

            // Screen 119 opens only when the chat exists in local Realm, and it receives the
            // stored chat's id.
            if (chat != null) {
                getMainController().showScreen(119, Args.createIdBundle(chat.getId()));
            }
        }
    };

    /**
     * Null until onViewCreated, so any createAdapter call that happens earlier skips registration.
     */
    private FeedObserver feedObserver = null;
    /**
     * True while feedObserver is attached to the current adapter; createAdapter checks it so the
     * observer is detached before that adapter is dropped.
     */
    private boolean adapterRegistered = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after super.onViewCreated returns; until then createAdapter finds feedObserver
        // null and leaves registration to onResume.
        feedObserver = new FeedObserver(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapterRegistered = true;
        adapter.registerAdapterDataObserver(feedObserver);
        PersonalChatsManager.getInstance().refresh(null, null);
        TransfersManager.getInstance().run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here pairs with the attach in onResume, so the observer is held only while the
        // fragment is resumed.
        adapter.unregisterAdapterDataObserver(feedObserver);
        adapterRegistered = false;
    }

    @Override
    protected void createAdapter() {
        // Detach from the old adapter first; otherwise the observer would stay attached to an
        // adapter that is no longer used.
        if (adapter!= null
                && feedObserver != null
                && adapterRegistered) {
            adapter.unregisterAdapterDataObserver(feedObserver);
            adapterRegistered = false;
        }

        adapter = new Adapter(
                Storage.getInstance()
                        .getRealm()
                        .where(ChatClientSessionRealm.class)
                        .sort("position", Sort.ASCENDING)
                        .findAll()
        );

        if (feedObserver != null) {
            adapterRegistered = true;
            adapter.registerAdapterDataObserver(feedObserver);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.service_name);
    }
}
