/*
 * Shows one personal chat by plugging personal-chat loading, toolbar, read tracking and sending
 * into the base chat fragment. Paging and refresh are handed to the PersonalChatManager singleton.
 * Local state lives in the Realm ChatRealm record for the inherited chat_id, which the methods
 * look up again each time they need it. Images are sent in two stages: uploadImage posts the file,
 * then sendMessage posts a message carrying the returned file id. The pending local message, found
 * by its local_id, is then filled from the server, marked ERROR, or deleted on a 412.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatUserRealm;
import com.cynovel.citynet.skd.fragment.chat.ChatFragment;
import com.cynovel.citynet.skd.manager.chat.ChatsCountersManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatManager;
import com.cynovel.citynet.skd.network.commands.UploadPhotoCommand;
import com.cynovel.citynet.skd.network.commands.chat.PostMessageCommand;
import com.cynovel.citynet.skd.network.commands.chat.SetChatCounterCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

public class ChatPersonalFragment extends ChatFragment {

    /**
     * Title and avatar of the custom chat toolbar, bound in onViewCreated and filled by
     * setupToolbar.
     */
    protected TextView tvTitle;
    protected CircleImageView imgChatAvatar;

    @Override
    protected String getServerUrl() {
        // Base address is chosen by BuildConfig.server from these two arguments.
        return com.cynovel.citynet.skd.BuildConfig.server("https://api.company.example", "");
    }

    /**
     * The three loading hooks called by the base class are passed straight to the
     * PersonalChatManager singleton, with the date argument forwarded unchanged.
     */
    @Override
    protected void loadFirst(String date) {
        PersonalChatManager.getInstance().loadFirst(date);
    }

    @Override
    protected void refresh(String date) {
        PersonalChatManager.getInstance().refresh(date);
    }

    @Override
    protected void loadPage() {
        PersonalChatManager.getInstance().loadPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base fragment's welcome block is never shown for personal chats.
        layoutWelcome.setVisibility(View.GONE);
        // The activity's action bar is switched to the chat toolbar layout and its default title
        // is turned off, so the only name shown is the one in tvTitle.
        ActionBar actionBar = getMainController().getAppCompatActivity().getSupportActionBar();
        actionBar.setCustomView(R.layout.toolbar_chat_skd);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        tvTitle = view.findViewById(R.id.tv_chat_title);
        imgChatAvatar = view.findViewById(R.id.img_chat_avatar);
        // The title is cleared first so that no stale name remains if setupToolbar returns early.
        tvTitle.setText("");
        setupToolbar();
        refreshTitle();
    }

    protected void setupToolbar() {
        // Looks up the chat on the Storage realm of the calling thread and writes a name and
        // avatar from its member list.
        ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();
        // With no chat or no members, the toolbar stays blank.
        if (chat == null || chat.getUsers() == null || chat.getUsers().size() <= 0) {
            return;
        }
        // With two or more members, each member who is not the signed-in user overwrites the title
        // and avatar, so the last such member in list order is the one shown. For example, members
        // [me, A, B] end with B.
        if (chat.getUsers().size() > 1) {
            for (ChatUserRealm user : chat.getUsers()) {
                if (!user.getId().equals(ARSStorage.getInstance().getUser().id)) {
                    tvTitle.setText(user.getName());
                    Tools.loadAvatar(getContext(), user.getId(), imgChatAvatar, R.drawable.chat_avatar);
                }
            }
        } else {
            // A lone member is shown as is, even when it is the current user.
            tvTitle.setText(chat.getUsers().get(0).getName());
            Tools.loadAvatar(getContext(), chat.getUsers().get(0).getId(), imgChatAvatar, R.drawable.chat_avatar);
        }
    }

    @Override
    protected void setChatReaded() {
        ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();
        if (chat == null) {
            return;
        }
        // For a chat tied to a merchant, that merchant's cached counters in ChatsCountersManager
        // are dropped as well.
        if (chat.getMerchant() != null) {
            ChatsCountersManager.getInstance().clearCache(chat.getMerchant());
        }
        // Everything is marked read by sending the chat's total message count as the read
        // position. For example, totalMessages 40 sends read=40.
        PostChatCounter counter = new PostChatCounter();
        counter.read = chat.getTotalMessages();
        Tools.log("chatm send read: " + counter.read);
        SetChatCounterCommand ch = new SetChatCounterCommand(getMainController(), chat_id, counter);
        ch.execute(new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(SkdChat response) {
                // On success the global chat counters are refreshed, and the server's total and
                // per-user counters are written back to Realm.
                Tools.getSKDApplication().getChatManager().refreshCounters();
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The chat is fetched again inside the async transaction, because Realm
                        // objects from the UI thread's realm cannot be used on the transaction's
                        // background realm.
                        ChatRealm chat = realm.where(ChatRealm.class).equalTo("id", chat_id).findFirst();
                        if (chat == null) {
                            return;
                        }
                        chat.setTotalMessages(response.totalMessages);
                        if (response.counters != null && response.counters.size() > 0) {
                            for (ChatCounter counter : response.counters) {
                                // Counters are matched by id. Unknown ones are added through
                                // ChatCounterRealm.build, known ones get read and whenUpdated
                                // overwritten, and counters missing from the response are left in
                                // place.
                                ChatCounterRealm r = chat.getCounters().where().equalTo("id", counter.id).findFirst();
                                if (r == null) {
                                    chat.getCounters().add(ChatCounterRealm.build(counter));
                                } else {
                                    r.setRead(counter.read);
                                    r.setWhenUpdated(counter.whenUpdated);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int responceCode) {
            }
        }, false);
    }

    @Override
    protected void setChatReadedNewMessage() {
        // Runs after one of our messages is accepted. The total grows by one and the current
        // user's counter is set to the new total, so our own message never counts as unread: a
        // total of 40 becomes 41 with read 41.
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ChatRealm chat = realm.where(ChatRealm.class).equalTo("id", chat_id).findFirst();
                if (chat == null) {
                    return;
                }
                chat.setTotalMessages(chat.getTotalMessages() + 1);
                // Here the counter is matched by userID, not by counter id as in setChatReaded.
                ChatCounterRealm countersRealm = chat.getCounters().where().equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
                if (countersRealm != null) {
                    countersRealm.setRead(chat.getTotalMessages());
                }
            }
        });
    }

    @Override
    public String getTitle() {
        // Empty because the name is shown in the custom toolbar through tvTitle.
        return "";
    }

    @Override
    protected boolean showLeftAvatar() {
        // The base list is told to leave out the left-side sender avatar and name, since the
        // toolbar already shows the other person.
        return false;
    }

    @Override
    protected boolean showLeftName() {
        return false;
    }

    @Override
    public boolean allowBackPressed() {
        // Back is turned into a showScreen call to a fixed screen, and false is reported to the
        // host.
        getMainController().showScreen(142, null);
        return false;
    }

    @Override
    protected void uploadImage(String filename, final String local_id) {
        // The file is uploaded first; the id the server returns becomes the message data.
        new UploadPhotoCommand(getMainController(), filename, local_id).execute(new ASyncServerResponseHandler<Id>() {
            @Override
            public void onSuccess(Id data) {
                String file_id = data.id;
                ChatMessageRealm msg = Storage.getInstance().getRealm().where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                String imgData = file_id;
                // Width and height from the pending local row are appended only when both are
                // positive. For example, id abc at 640x480 gives "abc,640:480"; otherwise only the
                // id is sent.
                if (msg != null && msg.getWidth() > 0 && msg.getHeight() > 0) {
                    imgData = imgData + "," + msg.getWidth() + ":" + msg.getHeight();
                }
                // The same local_id is passed on so that sendMessage updates the same pending row,
                // with the type set to IMAGE.
                sendMessage(imgData, local_id, getServiceInfo(), "IMAGE");
            }

            @Override
            public void onFailure(Throwable e, final int responceCode) {
                if (responceCode == 412) {//MERCHANT NOT FOUND
                    getMainController().showError(null, getString(R.string.chat_error_merchant_deleted));
                }
                // On 412 the pending row is deleted outright; any other failure keeps it but marks
                // it ERROR.
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatMessageRealm messageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        // isValid skips a row that has already been removed from Realm.
                        if (messageRealm != null && messageRealm.isValid()) {
                            if (responceCode == 412) {
                                messageRealm.deleteFromRealm();
                            } else {
                                messageRealm.setStatus("ERROR");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void sendMessage(String data, final String local_id, String serviceInfo, String type) {
        PostMessage msg = new PostMessage();
        msg.type = type;
        msg.data = data;
        msg.serviceInfo = serviceInfo;
        // Posts to the current chat_id; local_id only links the server reply back to the pending
        // local row.
        PostMessageCommand command = new PostMessageCommand(getMainController(), chat_id, msg);
        command.execute(new ASyncServerResponseHandler<SkdChatMessage>() {
            @Override
            public void onSuccess(final SkdChatMessage message) {
                // Queues the local read-counter bump for the message just accepted, then updates
                // the pending row.
                setChatReadedNewMessage();
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The pending row is found by local_id and receives the server id,
                        // timestamps, data and status; if the row is already gone, nothing is
                        // written.
                        ChatMessageRealm messageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        if (messageRealm != null && messageRealm.isValid()) {
                            messageRealm.setRemote_id(message.id);
                            messageRealm.setWhenCreated(message.whenCreated);
                            messageRealm.setWhenUpdated(message.whenUpdated);
                            messageRealm.setData(message.data);
                            messageRealm.setStatus(message.status);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // A Realm write error is only logged; the row keeps its earlier state.
                        Tools.log("REALM ERROR: " + error.getMessage());
                        error.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, final int responceCode) {
                // Same failure handling as an image upload: a 412 shows the merchant error and
                // deletes the row, and other codes mark it ERROR.
                if (responceCode == 412) {//MERCHANT NOT FOUND
                    getMainController().showError(null, getString(R.string.chat_error_merchant_deleted));
                }
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatMessageRealm messageRealm = realm.where(ChatMessageRealm.class).equalTo("local_id", local_id).findFirst();
                        if (messageRealm != null && messageRealm.isValid()) {
                            if (responceCode == 412) {
                                messageRealm.deleteFromRealm();
                            } else {
                                messageRealm.setStatus("ERROR");
                            }
                        }
                    }
                });
            }
        });
    }
}
