/*
 * Lists personal chats, meaning chats with no merchant, newest update first. Tapping a row starts
 * a transfer to the other participant's phone. The list starts collapsed to COUNT rows. Its last
 * row carries a contacts button and, when more chats exist, a more button. Pressing more swaps in
 * an unlimited adapter for the rest of the fragment's life. Because the showMore flag survives
 * onResume, returning to the screen keeps the expanded or collapsed state.
 */
package com.cynovel.citynet.skd.fragment.customer.transfer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.manager.chat.ChatUserManager;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.fragment.BackButtonToolbarFragment;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

public class TransferChatsFragment extends BackButtonToolbarFragment {

    /**
     * Number of chats shown before the user asks for more.
     */
    private static final long COUNT = 2;
    /**
     * Becomes false in hideMore and never goes back to true while this fragment instance lives.
     */
    private boolean showMore = true;
    /**
     * Count of personal chats taken once in onViewCreated. It is not refreshed when chats are
     * added later, so the more button's visibility can lag the data.
     */
    private long total = 0;
    private Adapter adapter;
    private RecyclerView recyclerView = null;

    private View.OnClickListener onMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMore();
        }
    };

    /**
     * Also triggered from the toolbar's add action with a null view, which it ignores.
     */
    private View.OnClickListener onContactsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showContacts();
        }
    };

    /**
     * The tag is the chat user id set in onBind. A null tag (no other participant) or a user
     * without a phone does nothing. The user is looked up again in Realm so the current phone is
     * used.
     */
    private View.OnClickListener onChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object data = v.getTag(R.id.id);
            if (data != null && data instanceof String) {
                String id = (String) data;
                ChatUserRealm chatUserRealm = Storage.getInstance().getRealm().where(ChatUserRealm.class).equalTo("id", id).findFirst();
                if (chatUserRealm != null && !CommonsTools.isStringEmpty(chatUserRealm.getPhone())) {
                    onUserClicked(chatUserRealm.getPhone());
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sort has no effect on a count. This matches the personal-chat filter the adapters
        // use.
        total = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).count();

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off change animations so rows that rebind when Realm data updates do not flash.
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume, so the list reflects the current query even if
        // chats changed while away.
        if (showMore) {
            RealmResults<ChatRealm> results = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).limit(COUNT).findAll();
            adapter = new Adapter(results);
            recyclerView.setAdapter(adapter);
        } else {
            hideMore();
        }
    }

    /**
     * Replaces the limited list with all personal chats. Every row then rebinds with showMore
     * false, which hides the more button.
     */
    private void hideMore() {
        showMore = false;
        RealmResults<ChatRealm> results = Storage.getInstance().getRealm().where(ChatRealm.class).isNull("merchant").sort("whenUpdated", Sort.DESCENDING).findAll();
        adapter = new Adapter(results);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_add) {
            // Reuses the contacts listener so the menu action and the in-list button open the same
            // screen.
            onContactsListener.onClick(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.add_contacts, menu);
    }

    protected void showContacts() {
        getMainController().showScreen(408, null);
    }

    protected void onUserClicked(String phone) {
        TransferHelper.transfer(getMainController(), phone);
    }

    @Override
    public String getTitle() {
        return getString(R.string.customer_merchant_gift);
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
        return R.layout.fragment_transfer_chats;
    }

    private class Adapter extends RealmRecyclerViewAdapter<ChatRealm, ViewHolder> {

        public Adapter(OrderedRealmCollection<ChatRealm> data) {
            // The true flag makes the adapter follow changes in the Realm results, so new or
            // reordered chats appear without resetting it.
            super(data, true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = CommonsTools.inflate(R.layout.list_item_contact_more, viewGroup);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ChatRealm chat = getItem(position);
            // Only the final row gets last set to true. For example, with two items only position
            // 1 shows the extra buttons.
            viewHolder.onBind(chat, position >= getItemCount() - 1);

        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;

        private TextView tvName;
        private View buttonMore;
        private View buttonContacts;
        private View buttonMain;

        public ViewHolder(View view) {
            super(view);

            avatar = (ImageView) view.findViewById(R.id.avatar);

            tvName = (TextView) view.findViewById(R.id.tv_name);

            buttonMain = view.findViewById(R.id.button_main);

            buttonMore = view.findViewById(R.id.button_more);
            buttonContacts = view.findViewById(R.id.button_contacts);
            buttonMore.setOnClickListener(onMoreListener);
            buttonContacts.setOnClickListener(onContactsListener);

            buttonMain.setOnClickListener(onChatListener);
        }

        public void onBind(ChatRealm chatRealm, boolean last) {
            if (last) {
                buttonContacts.setVisibility(View.VISIBLE);
                // The more button shows only while collapsed and when more chats exist than are
                // shown. With total 2 and COUNT 2 it stays hidden; with total 5 it is visible.
                if (!showMore || total <= COUNT)
                    buttonMore.setVisibility(View.GONE);
                else
                    buttonMore.setVisibility(View.VISIBLE);
            } else {
                buttonContacts.setVisibility(View.GONE);
                buttonMore.setVisibility(View.GONE);
            }

            boolean found = false;

            // Show the first chat participant other than the current user
            if (chatRealm.getUsers() != null && chatRealm.getUsers().size() > 0)
                for (ChatUserRealm chatUserRealm : chatRealm.getUsers()) {
                    // Skips the signed-in user, so the row shows the first other participant in
                    // the chat's user list.
                    if (!chatUserRealm.getId().equals(ARSStorage.getInstance().getUser().id)) {
                        found = true;
                        buttonMain.setTag(R.id.id, chatUserRealm.getId());
                        tvName.setText(chatUserRealm.getName());

                        ChatUserManager.getInstance().getUserData(chatUserRealm.getId());

                        Tools.loadAvatar(Tools.getSKDApplication(), chatUserRealm.getId(), avatar, R.drawable.chat_avatar);
                        break;
                    }
                }

            // Holders are recycled, so a chat without another participant must clear the tag, name
            // and avatar left from an earlier binding. The cleared tag also makes taps on that row
            // do nothing.
            if (!found) {
                buttonMain.setTag(R.id.id, null);
                tvName.setText(null);
                avatar.setImageResource(R.drawable.chat_avatar);
            }
        }
    }
}
