/*
 * Lists personal chats, meaning Realm ChatRealm records with no merchant, most recently updated
 * first, in a RecyclerView that follows live Realm results, and opens one on tap. Loading goes
 * through the PersonalChatsManager singleton. onResume starts a first load, a Runnable on the
 * shared handler calls refresh every 30 seconds between onResume and onPause, and scrolling down
 * past half the list asks for another page. Fetched data reaches the list through the live results
 * rather than manual notify calls.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.fragment.base.NavigationDrawerFragment;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.ui.ViewHolderChatPersonal;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

public class ChatsPersonalFragment extends NavigationDrawerFragment {

    private RecyclerView recyclerView = null;
    private Adapter adapter;

    /**
     * Delay in milliseconds between background refreshes: 30 seconds.
     */
    private static final long MSECS_TO_REFRESH = 30000;

    /**
     * Created in onViewCreated; taken off the handler in onPause so that no refresh runs while the
     * fragment is paused.
     */
    private ChatsRefresher chatsRefresher = null;

    private OnScrollListener scrollListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_chats;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Only chats with a null merchant, sorted by whenUpdated descending; findAll returns live
        // results that the adapter observes.
        RealmResults<ChatRealm> chats = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).findAll();
        adapter = new Adapter(chats);
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Change animations are turned off so that live Realm updates, such as the periodic
        // refresh, rebind rows without a fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        scrollListener = new OnScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        chatsRefresher = new ChatsRefresher();
    }


    @Override
    public boolean allowBackPressed() {
        // Back is turned into a jump to a fixed screen, and false is reported to the host.
        getMainController().showScreen(68, null);
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonsTools.handler().removeCallbacks(chatsRefresher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the start. Removing any pending refresher before posting keeps
        // at most one refresh queued, even if onResume runs twice.
        PersonalChatsManager.getInstance().loadFirst(null);
        CommonsTools.handler().removeCallbacks(chatsRefresher);
        CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
    }

    @Override
    public String getTitle() {
        return getString(R.string.chats_my);
    }

    @Override
    public int getIdToolbar() {
        return R.id.toolbar;
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    private View.OnClickListener chatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows carry their chat id as a String tag under R.id.id. The chat must still exist in
            // Realm before its screen is opened with an id bundle.
            Object tag =  view.getTag(R.id.id);
            if(tag != null && tag instanceof String) {
                String chatId = (String)tag;
                ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chatId).findFirst();
                if(chat != null) {
                    getMainController().showScreen(119, Args.createIdBundle(chat.getId()));
                }
            }
        }
    };

    protected View.OnClickListener onYoutubeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a fixed playlist address through Tools.openUrl.
            Tools.openUrl(getMainController().getAppCompatActivity(), "https://youtube.com/playlist?list=PLA5zkwytxn9kXijU--Cu7uMzr8OvUvP23");
        }
    };

    protected View.OnClickListener onInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMainController().showScreen(116, null);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_invite) {
            // The menu item reuses the row invite listener; a null view is acceptable because that
            // listener ignores its argument.
            onInviteListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chats_personal, menu);
    }

    //***************** ADAPTSER **************

    private class Adapter extends RealmRecyclerViewAdapter<ChatRealm, ViewHolderChatPersonal> {

        public Adapter(OrderedRealmCollection<ChatRealm> data) {
            // Passing true enables automatic updates, so inserts, moves and changes in the Realm
            // results show in the list.
            super(data, true);
        }

        @Override
        public ViewHolderChatPersonal onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_chat_personal, parent);
            return new ViewHolderChatPersonal(view, chatListener, null, onYoutubeListener, onInviteListener, null, null, null);
        }

        @Override
        public void onBindViewHolder(final ViewHolderChatPersonal holder, int position) {
            // Each row gets its chat plus first and last flags; with 5 items, position 0 is first
            // and position 4 is last. The other arguments are null or fixed.
            holder.onBind(null, null, null, getItem(position), position == 0, position >= getItemCount() - 1, true, null, false, false);
        }
    }

    //******************** REFRESHER **********************

    private class ChatsRefresher implements Runnable {

        @Override
        public void run() {
            // Refreshes, then reposts itself; removing it first keeps a single pending copy on the
            // handler.
            PersonalChatsManager.getInstance().refresh(null, null);
            CommonsTools.handler().removeCallbacks(chatsRefresher);
            CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
        }
    }

    //****************** SCROLL LISTENER *********************

    private class OnScrollListener extends RecyclerView.OnScrollListener {

        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView rv) {
            positionHelper = RecyclerViewPositionHelper.createHelper(rv);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls count. Once the last visible index passes half the item count,
            // for example index 11 of 20 items (11 > 10), a page is requested, and this can happen
            // on each qualifying scroll event.
            if (dy > 0) {
                int lastVisible = positionHelper.findLastVisibleItemPosition();
                if (lastVisible > adapter.getItemCount() / 2) {
                    PersonalChatsManager.getInstance().loadPage();
                }
            }
        }
    }
}
