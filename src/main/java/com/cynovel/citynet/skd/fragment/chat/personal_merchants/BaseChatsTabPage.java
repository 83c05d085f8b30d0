/*
 * Shared tab page that shows a live Realm chat list in a RecyclerView and opens a chat when a row
 * is tapped. Subclasses supply the query through createAdapter and the manager that loads more
 * chats through getChatManager. inflate builds the adapter, attaches it, then adds a scroll
 * listener that asks that manager for another page once the user scrolls down past the list's
 * midpoint. Rows get the click listeners held here, so every subclass opens chats the same way.
 */
package com.cynovel.citynet.skd.fragment.chat.personal_merchants;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.fragment.base.BaseTabPage;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatPersonal;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public abstract class BaseChatsTabPage extends BaseTabPage {
    protected RecyclerView recyclerView = null;
    protected Adapter adapter;
    protected OnScrollListener scrollListener;

    protected abstract BaseSkdChatsManager getChatManager();
    /**
     * Called on each inflate; the returned adapter auto-updates, so the Realm query it wraps
     * decides which chats this tab shows.
     */
    protected abstract Adapter createAdapter();

    @Override
    protected View inflate(ViewGroup parent) {
        View viewTab = CommonsTools.inflate(R.layout.tab_page_chats);
        adapter = createAdapter();
        recyclerView = (RecyclerView) viewTab.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(controller.getAppCompatActivity()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        scrollListener = new OnScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        return viewTab;
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {
        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView view) {
            positionHelper = RecyclerViewPositionHelper.createHelper(view);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls (dy > 0) can request a page, and the check repeats on every
            // such scroll event. Example: with 20 rows, last visible position 11 exceeds 20 / 2 =
            // 10 and calls loadPage, while position 10 does not.
            if (dy > 0) {
                if (positionHelper.findLastVisibleItemPosition() > adapter.getItemCount() / 2) {
                    getChatManager().loadPage();
                }
            }
        }
    }

    private View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows carry the chat id as a String tag under R.id.id; a missing or non-String tag,
            // or an id no longer in Realm, makes the tap do nothing.
            Object object = view.getTag(R.id.id);
            if (object != null && object instanceof String) {
                String idChat = (String)object;
                ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", idChat).findFirst();
                if (chat != null) {
                    // Chats without a merchant open screen 119 and merchant chats open screen 403,
                    // both with the chat id in the bundle.
                    if (chat.getMerchant() == null) {
                        controller.showScreen(119, Args.createIdBundle(chat.getId()));
                    } else {
                        controller.showScreen(403, Args.createIdBundle(chat.getId()));
                    }
                }
            }
        }
    };

    protected View.OnClickListener onYoutubeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tools.openUrl(controller.getAppCompatActivity(), "https://youtube.com/playlist?list=PLA5zkwytxn9kXijU--Cu7uMzr8OvUvP23");
        }
    };

    protected View.OnClickListener onInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            controller.showScreen(116, null);
        }
    };

    protected class Adapter extends RealmRecyclerViewAdapter<ChatRealm, ViewHolderChatPersonal> {
        public Adapter(OrderedRealmCollection<ChatRealm> data) {
            // The true flag makes the adapter follow changes to the Realm results, so new or
            // updated chats appear and reorder without a reload.
            super(data, true);
        }

        @Override
        public ViewHolderChatPersonal onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_chat_personal, parent);
            return new ViewHolderChatPersonal(view, chatListener, null, onYoutubeListener, onInviteListener, null, null, null);
        }

        @Override
        public void onBindViewHolder(ViewHolderChatPersonal holder, int position) {
            // Passes whether the row is the first and whether it is the last, the second being
            // true when position equals getItemCount() - 1.
            holder.onBind(null, null, null, getItem(position), position == 0, position >= getItemCount() - 1, true, null, false, false);
        }
    }
}
