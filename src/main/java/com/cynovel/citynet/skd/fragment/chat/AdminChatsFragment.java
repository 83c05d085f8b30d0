package com.cynovel.citynet.skd.fragment.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.manager.chat.AdminChatManager;
import com.cynovel.citynet.skd.utils.RecyclerViewPositionHelper;
import com.cynovel.citynet.skd.utils.TimeHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

/**
 * Lists admin chats from Realm, most recently updated first. It pages in more chats while
 * scrolling down, and refreshes every 30 seconds while the fragment is resumed.
 */
public class AdminChatsFragment extends BackButtonToolbarFragment implements View.OnClickListener {

    /**
     * 30 * 1000 = 30000 ms, so the list refreshes every 30 seconds.
     */
    private static final long MSECS_TO_REFRESH = 30 * 1000;

    private RecyclerView recyclerView = null;
    private OnScrollListener scrollListener;

    private Adapter adapter;

    private ChatsRefresher chatsRefresher = null;

    @Override
    public boolean allowBackPressed() {
        // With two or fewer fragments on the stack, back opens screen 68 and returns false instead
        // of letting the normal back step run.
        if (getMainController().getFragmentsCount() <= 2) {
            getMainController().showScreen(68, null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The results are live and sorted by whenUpdated descending, so a chat that gets updated
        // moves to the top without a manual reload.
        adapter = new Adapter(
                Storage.getInstance().getRealm().where(ChatAdminRealm.class).sort("whenUpdated", Sort.DESCENDING).findAll()
        );
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A zero change duration keeps the frequent live updates from animating each changed row.
        recyclerView.getItemAnimator().setChangeDuration(0); // no change animation
        scrollListener = new OnScrollListener(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);

        // The refresher is only created here. It is first scheduled in onResume.
        chatsRefresher = new ChatsRefresher();
    }

    public void scrollToUp() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Polling stops while paused. Without this, the handler would keep running the refresher
        // after the fragment leaves the screen.
        CommonsTools.handler().removeCallbacks(chatsRefresher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page is reloaded on every resume, not just on the first show.
        AdminChatManager.getInstance().loadFirst();

        // Removing the refresher before posting means repeated resumes never queue two refreshers
        // at once.
        CommonsTools.handler().removeCallbacks(chatsRefresher);
        CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin_chats;
    }

    @Override
    public int getIdToolbar() {
        return (R.id.toolbar);
    }

    @Override
    public int getIdActionDone() {
        return R.id.action_done;
    }

    @Override
    public String getTitle() {
        return getString(R.string.chats_admin_title);
    }


    @Override
    public void onClick(View v) {
        // The tag is the chat id set in onBindViewHolder. Clicks on a view without a String tag do
        // nothing.
        Object object = v.getTag(R.id.id);
        if (object != null && object instanceof  String) {
            String chat_id = (String) object;
            // The chat is looked up again by id, so nothing opens if it has been removed since the
            // row was bound.
            ChatAdminRealm chat = Storage.getInstance().getRealm().where(ChatAdminRealm.class)
                    .equalTo("id", chat_id).findFirst();
            if (chat != null) {
                getMainController().showScreen(103, Args.createIdBundle(chat.getId()));
            }
        }
    }

    /**
     * Loads the next page when scrolling down past the middle of the list
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {

        RecyclerViewPositionHelper positionHelper = null;

        public OnScrollListener(RecyclerView layoutManager) {
            positionHelper = RecyclerViewPositionHelper.createHelper(layoutManager);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls page. For example, with 40 items, loadPage runs once the last
            // visible position passes 20. It can be called on every scroll event after that point.
            if (dy > 0) {
                //check for scroll down
                if (positionHelper.findLastVisibleItemPosition() > (adapter.getItemCount() / 2)) {
                    AdminChatManager.getInstance().loadPage();
                }
            }
        }
    }

    private class ChatsRefresher implements Runnable {
        @Override
        public void run() {
            AdminChatManager.getInstance().refresh(null);
            // The refresher posts itself again, so polling continues every 30 seconds until
            // onPause removes it.
            CommonsTools.handler().removeCallbacks(chatsRefresher);
            CommonsTools.handler().postDelayed(chatsRefresher, MSECS_TO_REFRESH);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        View layoutMain = null;
        ImageView imgAvatar = null;
        ImageView imgNotAnswer = null;
        ImageView imgAnswer = null;
        TextView tvChatCounter;
        TextView tvApp;
        TextView tvUser;
        TextView tvTime;
        TextView tvText;

        public ViewHolder(View v) {
            super(v);
            imgAvatar = (ImageView) v.findViewById(R.id.avatar);
            imgNotAnswer = (ImageView) v.findViewById(R.id.image_not_answer);
            imgAnswer = (ImageView) v.findViewById(R.id.image_answer);
            tvChatCounter = (TextView) v.findViewById(R.id.tv_chat_counter);
            tvApp = (TextView) v.findViewById(R.id.text_view_app);
            tvUser = (TextView) v.findViewById(R.id.text_view_user);
            tvTime = (TextView) v.findViewById(R.id.text_view_time);
            tvText = (TextView) v.findViewById(R.id.text_view_message);

            layoutMain = v.findViewById(R.id.layout_main);
            if (layoutMain != null) {
                layoutMain.setOnClickListener(AdminChatsFragment.this);
            }
        }
    }

    /**
     * Adapter for displaying chat admin items
     */
    private class Adapter extends RealmRecyclerViewAdapter<ChatAdminRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<ChatAdminRealm> data) {
            // true turns on auto-update, so the adapter follows changes in the Realm results.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_chat_admin, parent);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ChatAdminRealm chat = getItem(position);
            // onClick reads this tag to find which chat to open.
            holder.layoutMain.setTag(R.id.id, chat.getId());

            holder.tvApp.setText(chat.getApp().getName());


            ChatMessageRealm lastMessage = (ChatMessageRealm) chat.getLastMessage();
            ChatCounterRealm userCounter = chat.getCounters().where()
                    .equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
            long lastChatAdminTime = Storage.getInstance().getChatAdminTime();
            // The badge shows total minus read, e.g. 12 - 9 = 3. It appears only when that is
            // positive, a chat admin time is stored (> 0), and the chat changed after that time.
            if (userCounter != null && chat.getTotalMessages() - userCounter.getRead() > 0 && lastChatAdminTime > 0 && chat.getWhenUpdated() > lastChatAdminTime) {
                holder.tvChatCounter.setVisibility(View.VISIBLE);
                holder.tvChatCounter.setText(String.valueOf(chat.getTotalMessages() - userCounter.getRead()));
            } else if (userCounter == null && lastChatAdminTime > 0 && chat.getWhenUpdated() > lastChatAdminTime && chat.getTotalMessages() > 0) {
                holder.tvChatCounter.setVisibility(View.VISIBLE);
                holder.tvChatCounter.setText(String.valueOf(chat.getTotalMessages()));
            } else {
                holder.tvChatCounter.setVisibility(View.GONE);
            }

            // Status "USER" shows the not-answered icon. Any other status, including null, shows
            // the answered icon.
            if (chat.getStatus() != null && chat.getStatus().equals("USER")) {
                holder.imgAnswer.setVisibility(View.GONE);
                holder.imgNotAnswer.setVisibility(View.VISIBLE);
            } else {
                holder.imgAnswer.setVisibility(View.VISIBLE);
                holder.imgNotAnswer.setVisibility(View.GONE);
            }
            if (chat.getUsername() != null) {
                String userLabel = chat.getUsername();
                // Phone and organization are added on their own lines only when a username exists.
                // The avatar also loads only in that case.
                if (chat.getPhone() != null) {
                    userLabel = userLabel + "\n" + chat.getPhone();
                }
                if (chat.getOrganization() != null) {
                    userLabel = userLabel + "\n" + chat.getOrganization();
                }
                holder.tvUser.setText(userLabel);
                Tools.loadAvatar(AdminChatsFragment.this.getContext(), chat.getUserId(), holder.imgAvatar, R.drawable.chat_avatar);
            } else {
                holder.tvUser.setText("");
            }



            if (lastMessage != null) {
                // Image messages show a fixed label instead of their data.
                if ("IMAGE".equals(lastMessage.getType())) {
                    holder.tvText.setText(AdminChatsFragment.this.getString(R.string.image));
                } else {
                    holder.tvText.setText(lastMessage.getData());
                }
            } else {
                holder.tvText.setText("");
            }
            holder.tvTime.setText(TimeHelper.getDateTimeForAdminChat(chat.getWhenUpdated()));
        }
    }
}
