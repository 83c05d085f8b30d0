/*
 * Admin-side chat screen built on ChatFragment. It swaps the action bar for a custom toolbar
 * showing the chat user's name and phone, adds an info menu item, and draws admin messages on the
 * right. Chat details come from the ChatAdminRealm row whose id equals chat_id, and message data
 * comes from ChatMessageRealm rows with that chat_id. The read-state overrides keep the local
 * totalMessages and per-user counters in step with the server when the chat is marked read or one
 * more message is counted.
 */
package com.cynovel.citynet.skd.fragment.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.ServiceInfo;
import com.cynovel.citynet.ars.network.commands.SetChatCounterCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;
import com.cynovel.commons.utils.JsonHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ChatAdminFragment extends ChatFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The welcome block of the base chat screen is hidden for admins.
        layoutWelcome.setVisibility(View.GONE);

        // Replaces the standard title with the toolbar_chat_admin layout, and turns the title text
        // off so only the custom view shows.
        ActionBar supportActionBar = getMainController().getAppCompatActivity().getSupportActionBar();
        supportActionBar.setCustomView(R.layout.toolbar_chat_admin);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);

        // Defaults are a fixed admin title and an empty description. They are kept when chat_id is
        // null, when no matching chat row exists, or when a field is empty.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_chat_title);
        TextView tvDescr = (TextView) view.findViewById(R.id.tv_chat_descr);
        tvTitle.setText(getString(R.string.chats_admin_title));
        tvDescr.setText("");

        //Chat user's name and phone in the toolbar
        if (chat_id != null) {
            ChatAdminRealm chat = Storage.getInstance().getRealm().where(ChatAdminRealm.class)
                    .equalTo("id", chat_id).findFirst();
            if (chat != null) {
                // Each field overrides its default on its own, so a chat with a phone but no
                // username keeps the admin title and shows the formatted phone.
                if (!CommonsTools.isStringEmpty(chat.getUsername())) {
                    tvTitle.setText(chat.getUsername());
                }
                if (!CommonsTools.isStringEmpty(chat.getPhone())) {
                    tvDescr.setText(Tools.getFormattedPhoneNumber(chat.getPhone()));
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the chat_info menu, whose action_info item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.chat_info, menu);
    }

    /**
     * Displays information about user's application from chat admin
     */
    private void showInfoDialog() {


        // Builds the dialog text line by line: username, formatted phone and organization, each
        // followed by a newline and each skipped when empty, then the user agent with no trailing
        // newline. For example, with a username, a phone, no organization and a user agent, the
        // text is username, newline, phone, newline, agent.
        String title = "";
        if (chat_id != null) {
            ChatAdminRealm chat = Storage.getInstance().getRealm().where(ChatAdminRealm.class)
                    .equalTo("id", chat_id).findFirst();
            if (chat != null) {
                if (!CommonsTools.isStringEmpty(chat.getUsername())) {
                    title += chat.getUsername() + "\n";
                }
                if (!CommonsTools.isStringEmpty(chat.getPhone())) {
                    title += Tools.getFormattedPhoneNumber(chat.getPhone()) + "\n";
                }
                if (!CommonsTools.isStringEmpty(chat.getOrganization())) {
                    title += chat.getOrganization() + "\n";
                }
            }
        }

        String info = getUserAgent();
        if (!CommonsTools.isStringEmpty(info)) {
            title += info;
        }


        // An empty result means no chat row fields and no user agent were found, so an error with
        // the no_information text is shown instead of an empty dialog.
        if (!CommonsTools.isStringEmpty(title)) {
            new InfoDialog().descr(title).show(this);
        } else {
            getMainController().showError(null, getString(R.string.no_information));
        }
    }


    /**
     * Walks this chat's messages newest first by whenUpdated. It returns the userAgent of the
     * first message that is not a right-side message and whose serviceInfo JSON parses into a
     * ServiceInfo with a userAgent. isRightMessage skips admin messages, so the agent comes from
     * the other side of the chat. Returns an empty string when chat_id is null or nothing matches.
     */
    private String getUserAgent() {
        String title = "";
        if (chat_id != null) {

            RealmResults<ChatMessageRealm> messages = Storage.getInstance().getRealm().where(ChatMessageRealm.class)
                    .equalTo("chat_id", chat_id).sort("whenUpdated", Sort.DESCENDING).findAll();
            if (messages != null && messages.size() > 0) {
                Tools.log("GET TITLE messages.size = " + messages.size());
                for (ChatMessageRealm message: messages) {
                    Tools.log("GET TITLE serviceInfo = " + message.getServiceInfo());
                    if (message != null && !isRightMessage(message)) {
                        if (message.getServiceInfo() != null) {
                            ServiceInfo serviceInfo = JsonHelper.stringToJson(message.getServiceInfo(), ServiceInfo.class);
                            if (serviceInfo != null && serviceInfo.userAgent != null) {
                                Tools.log("GET TITLE result " + serviceInfo.userAgent);
                                return serviceInfo.userAgent;
                            }
                        }
                    }
                }
            }
        }
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            showInfoDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * A message is drawn on the right when the base rule says so or when an admin sent it, so
     * every admin's messages sit on the admin side.
     */
    @Override
    protected boolean isRightMessage(ChatMessageRealm message) {
        Tools.log("isRightMessage " + message.getStatus() + " admin " + message.isAdmin() + " text " + message.getData());
        if (super.isRightMessage(message)) {
            return true;
        } else {
            return message.isAdmin();
        }
    }

    /**
     * Each back press asks the main controller for screen 102 and returns false.
     */
    @Override
    public boolean allowBackPressed() {
        getMainController().showScreen(102, null);
        return false;
    }


    /**
     * Reports the chat as fully read by sending the local totalMessages as the read count for
     * chat_id. It does nothing if the chat row is missing, and the failure callback is empty.
     */
    @Override
    protected void setChatReaded() {
        ChatAdminRealm chat = Storage.getInstance().getRealm().where(ChatAdminRealm.class)
                .equalTo("id", chat_id).findFirst();
        if (chat == null) {
            return;
        }
        PostChatCounter counter = new PostChatCounter();
        counter.read = chat.getTotalMessages();
        Tools.log("chatm send read: "+counter.read);
        SetChatCounterCommand setChatCounterCommand = new SetChatCounterCommand(getMainController(), chat_id, counter);
        setChatCounterCommand.execute(new ASyncServerResponseHandler<Chat>() {
            @Override
            public void onSuccess(final Chat response) {
                //Перезагрузит чаты и количество непрочитанных
                Tools.getSKDApplication().getChatManager().refreshCounters();
                // Copies the server's totalMessages into the local row and merges the returned
                // counters by id. An existing counter gets the new read value and whenUpdated, and
                // an unknown id is appended. The row is looked up again inside the transaction
                // because an async Realm transaction runs on its own Realm instance.
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatAdminRealm chat = realm.where(ChatAdminRealm.class).equalTo("id", chat_id).findFirst();
                        if (chat != null) {
                            chat.setTotalMessages(response.totalMessages);
                            if (response.counters != null && response.counters.size() > 0) {
                                for (ChatCounter chatCounter: response.counters) {
                                    ChatCounterRealm chatCounterRealm = chat.getCounters().where()
                                            .equalTo("id", chatCounter.id).findFirst();
                                    if (chatCounterRealm != null) {
                                        chatCounterRealm.setRead(chatCounter.read);
                                        chatCounterRealm.setWhenUpdated(chatCounter.whenUpdated);
                                    } else {
                                        chat.getCounters().add(ChatCounterRealm.build(chatCounter));
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
            }
        }, false);
    }

    /**
     * In one async transaction, raises totalMessages by one and sets the current user's counter,
     * matched by userID, to the new total. For example, a total of 5 becomes 6 and the user's read
     * becomes 6, so that message is not counted as unread. The counter is left alone if this user
     * has none.
     */
    @Override
    protected void setChatReadedNewMessage() {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ChatAdminRealm chatAdminRealm = realm.where(ChatAdminRealm.class).equalTo("id", chat_id).findFirst();
                if (chatAdminRealm != null) {
                    chatAdminRealm.setTotalMessages(chatAdminRealm.getTotalMessages() + 1);
                    ChatCounterRealm counter = chatAdminRealm.getCounters().where()
                            .equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
                    if (counter != null) {
                        counter.setRead(chatAdminRealm.getTotalMessages());
                    }
                }
            }
        });
    }

    /**
     * Returns an empty title; the name and phone go into the custom toolbar views instead.
     */
    @Override
    public String getTitle() {
        return "";
    }
}
