/*
 * Shows a mixed feed of personal chats, merchant groups, merchants and a footer, all backed by
 * ChatGroupMerchantRealm rows read from Realm in ascending position order. The adapter chooses a
 * holder for each row type and gives it click listeners: most come from the merchants base screen,
 * and three are defined here for more merchants, more chats and opening a single chat. A
 * FeedObserver wrapping the list is attached to the adapter only while the fragment is resumed.
 * Each resume also asks PersonalChatsManager to refresh.
 */
package com.cynovel.citynet.skd.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatGroupMerchantRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatPersonal;
import com.cynovel.citynet.skd.ui.ViewHolderFeed;
import com.cynovel.citynet.skd.ui.ViewHolderFooterFeed;
import com.cynovel.citynet.skd.ui.ViewHolderMerchantGroup;
import com.cynovel.citynet.skd.utils.FeedObserver;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

public class ProFeedFragment extends MerchantsFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private FeedObserver feedObserver = null;

    private View.OnClickListener onMoreMerchantsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMainController().showScreen(115, null);
        }
    };

    private View.OnClickListener onMoreChatsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMainController().showScreen(118, null);
        }
    };

    private View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Holders store the chat id as a view tag; a tag that is not a String is ignored.
            Object id = view.getTag(R.id.id);
            if (id != null && id instanceof String) {
                String idChat = (String) id;
                // The id is looked up in Realm before navigating, so a chat removed since the row
                // was bound opens nothing. The bundle takes its id from the object that was found.
                ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class)
                        .equalTo("id", idChat).findFirst();
                if (chat != null) {
                    getMainController().showScreen(119, Args.createIdBundle(chat.getId()));
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, but attached only in onResume and detached in onPause, so the observer
        // sees adapter changes only while the screen is in front.
        feedObserver = new FeedObserver(list);
    }

    @Override
    protected void createAdapter() {
        // findAll returns a live Realm result. Because the adapter passes true for auto-update,
        // inserts, moves and deletes of these rows reach the list without manual notify calls.
        adapter = new ProFeedFragment.Adapter(Storage.getInstance().getRealm()
                .where(ChatGroupMerchantRealm.class).sort("position", Sort.ASCENDING).findAll());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; RecyclerView throws if the same observer is
        // registered twice, so skipping the unregister would make the next resume fail.
        adapter.registerAdapterDataObserver(feedObserver);
        // Requests a fresh personal chat list on every resume, with both arguments null.
        PersonalChatsManager.getInstance().refresh(null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.unregisterAdapterDataObserver(feedObserver);
    }

    @Override
    protected boolean needToScrollListener() {
        return false;
    }

    protected class Adapter extends RealmRecyclerViewAdapter<ChatGroupMerchantRealm, ViewHolderFeed> {

        public Adapter(OrderedRealmCollection<ChatGroupMerchantRealm> data) {
            super(data, true);
        }

        @Override
        public int getItemViewType(int position) {
            // The stored row type is also the view type, so creation and binding branch on the
            // same value.
            return getItem(position).getType();
        }

        @Override
        public ViewHolderFeed onCreateViewHolder(ViewGroup parent, int viewType) {
            // 3: footer, 0: personal chats, 1: merchant group, otherwise merchant
            if (viewType == 3) {
                return new ViewHolderFooterFeed(CommonsTools.inflate(R.layout.list_item_feed_footer, parent),
                        onCreateMerchantListener, onInviteListener, onYoutubeListener, null, null);
            } else if (viewType == 0) {
                return new ViewHolderChatPersonal(CommonsTools.inflate(R.layout.list_item_chat_personal, parent),
                        chatListener, onMoreChatsListener, onYoutubeListener, onInviteListener, null,
                onCreateMerchantListener, null);
            } else {
                // Type 1 and every type other than 0 and 3 share ViewHolderMerchantGroup; only the
                // layout differs, with the group layout for 1 and the merchant layout otherwise.
                int idLayout = R.layout.list_item_merchant;
                if (viewType == 1) {
                    idLayout = R.layout.list_item_merchant_group;
                }
                return new ViewHolderMerchantGroup(CommonsTools.inflate(idLayout, parent),
                        onYoutubeListener, onInviteListener, onMerchantClickListener,
                        onCreateMerchantListener, onDeleteListener, onMoreMerchantsListener, null, null);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolderFeed holder, int position) {
            ChatGroupMerchantRealm model = getItem(position);
            int last = getItemCount() - 1;

            // The "more" text is set only for rows flagged hasMore: type 0 gets the chats text and
            // types 1 and 2 get the companies text. Any other type, such as footer type 3, keeps
            // null.
            String textMore = null;
            if (model.isHasMore()) {
                if (model.getType() == 0) {
                    textMore = getString(R.string.more_chats);
                } else if (model.getType() == 1
                        || model.getType() == 2) {
                    textMore = getString(R.string.more_companies);
                }
            }

            // position == 0 tells the holder whether this row is the first in the feed; the
            // remaining flags are fixed for this screen.
            holder.onBind(model.getMerchant(), model.getGroup(), null, model.getChat(),
                    position == 0, false, true, textMore, true, false);
        }
    }
}
