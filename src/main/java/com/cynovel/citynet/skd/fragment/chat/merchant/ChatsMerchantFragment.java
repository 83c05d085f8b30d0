/*
 * The merchant's chat overview: a Realm list of ChatFeedRealm rows for the current merchant, built
 * by three sources that refresh runs on every resume (the staff chat helper, the club chats
 * manager and the other chats manager). The adapter follows the live results, so rows appear as
 * each source stores its section, ordered by the feed's position field. Tapping a chat opens it by
 * its id; a section's footer opens the full club or web list. Subclasses reuse the layout, toolbar
 * and chat listener and swap createAdapter and refresh.
 */
package com.cynovel.citynet.skd.fragment.chat.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatFeedRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.chat.ClubChatsManager;
import com.cynovel.citynet.skd.manager.chat.OtherChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatMerchant;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

/**
 * The current merchant's chat feed: the staff chat, then the newest club and web chats, each
 * section with a link to its full list.
 */
public class ChatsMerchantFragment extends BackButtonToolbarFragment {

    protected RecyclerView recyclerView = null;
    /**
     * Read from Storage in onViewCreated, before the adapter is built, and used by every query and
     * refresh here.
     */
    protected String merchant_id = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_chats;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken once per view; a merchant change is seen only when the view is created again.
        merchant_id = Storage.getInstance().getMerchantId();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter is overridable, and subclasses rely on recyclerView and merchant_id being
        // set before it runs.
        recyclerView.setAdapter(createAdapter());
        // Zero change duration lets rows that the live results update in place redraw without a
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    protected RecyclerView.Adapter createAdapter() {
        // Feed rows without a chat are skipped, and position sets the section order.
        return new Adapter(Storage.getInstance().getRealm().where(ChatFeedRealm.class)
                .equalTo("merchant", merchant_id)
                .isNotNull("chat")
                .sort("position", Sort.ASCENDING)
                .findAll());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads all sections, so refresh must be cheap to repeat.
        refresh();
    }

    /**
     * Each refresh rebuilds its section of the feed.
     */
    @Override
    public void refresh() {
        // null listeners: results arrive only through Realm, which the live adapter picks up.
        MerchantChatHelper.getChatMerchantStaff(getMainController(), merchant_id, null);
        ClubChatsManager.getInstance().refresh(merchant_id, null);
        OtherChatsManager.getInstance().refresh(merchant_id, null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.chats_merchant_title);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    /**
     * The staff chat opens screen 124, a chat with a client 121.
     */
    protected View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows carry their chat id as the R.id.id tag; any other tag is ignored.
            Object tag = view.getTag(R.id.id);
            if (tag instanceof String) {
                ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", (String) tag).findFirst();
                if (chat != null) {
                    // The chat is looked up again so a row removed meanwhile opens nothing.
                    getMainController().showScreen(chat.isStaff() ? 124 : 121, Args.createIdBundle(chat.getId()));
                }
            }
        }
    };

    private View.OnClickListener clubListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the full club chat list, the screen ChatsClubFragment provides.
            getMainController().showScreen(122, null);
        }
    };

    private View.OnClickListener webListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMainController().showScreen(123, null);
        }
    };

    private class Adapter extends RealmRecyclerViewAdapter<ChatFeedRealm, ViewHolderChatMerchant> {

        public Adapter(OrderedRealmCollection<ChatFeedRealm> data) {
            super(data, true);
        }

        @Override
        public int getItemViewType(int position) {
            // The feed type doubles as view type, so holders for club rows get the club footer
            // listener and all others the web one.
            return getItem(position).getType();
        }

        @Override
        public ViewHolderChatMerchant onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_chat_merchant, parent);
            return new ViewHolderChatMerchant(view, chatListener, viewType == ChatFeedRealm.TYPE_CLUB ? clubListener : webListener);
        }

        @Override
        public void onBindViewHolder(ViewHolderChatMerchant holder, int position) {
            // Looked up on every bind; a missing merchant gives a join time of 0.
            ChatFeedRealm feed = getItem(position);
            // The staff chat counts from the time the user joined the merchant.
            MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();
            // The last argument is false only for the staff section's row.
            holder.onBind(feed.getChat(), feed.getHeader(), feed.isHasMore(), merchant != null ? merchant.getWhenAssigned() : 0,
                    feed.getType() != ChatFeedRealm.TYPE_STAFF);
        }
    }
}
