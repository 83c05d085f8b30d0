/*
 * Loads one chat's messages from the server page by page into Realm. loadFirst resets paging, and
 * loadPage fetches PAGE_SIZE messages at offset page * PAGE_SIZE. syncChatMessages upserts them in
 * an async transaction and then advances the page. refresh re-fetches the newest page without
 * touching paging state. All paging state lives in singleton fields; each request captures its
 * chat id so late callbacks for a previous chat do not advance or complete the current one.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMessagesCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import android.text.TextUtils;

import io.realm.Realm;

import java.util.List;
import java.util.UUID;

public class PersonalChatManager {

    /**
     * Offset is page * PAGE_SIZE, so page 2 requests messages 40 to 59.
     */
    public static final long PAGE_SIZE = 20;

    private static final PersonalChatManager ourInstance = new PersonalChatManager();

    /**
     * Index of the next page to fetch; advanced only after the sync transaction finishes.
     */
    private int page = 0;
    /**
     * True from request start until the response is handled; blocks overlapping loadPage calls.
     */
    private boolean isProcessing = false;
    /**
     * Set once a page comes back empty; loadPage then does nothing until loadFirst resets it.
     */
    private boolean complete = false;
    private String chat_id;

    public void loadFirst(String chat_id) {
        this.chat_id = chat_id;
        this.page = 0;
        this.complete = false;

        loadPage();
    }

    public void loadPage() {

        if (isProcessing || complete) {
            return;
        }

        isProcessing = true;
        // Captured so the callbacks can tell whether chat_id changed while the request was
        // running.
        final String requestChatId = chat_id;
        new GetChatMessagesCommand(null, requestChatId, page * PAGE_SIZE, PAGE_SIZE).execute(new ASyncServerResponseHandler<List<SkdChatMessage>>() {
            @Override
            public void onSuccess(List<SkdChatMessage> response) {

                // An empty page ends paging only if still on the same chat; isProcessing is
                // cleared either way.
                if (response == null || response.size() == 0) {
                    if (TextUtils.equals(requestChatId, chat_id))
                        complete = true;
                    isProcessing = false;
                    return;
                }

                // isProcessing stays true until the transaction callbacks clear it.
                syncChatMessages(requestChatId, response, true);
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                // Page is unchanged, so the next loadPage retries the same offset.
                isProcessing = false;
            }
        }, false);
    }

    /**
     * Fetches offset 0 to pick up new messages; leaves page, complete and isProcessing untouched,
     * which is why it syncs with needToPageUp false.
     */
    public void refresh(final String chat_id) {

        this.chat_id = chat_id;

        new GetChatMessagesCommand(null, chat_id, 0, PAGE_SIZE).execute(new ASyncServerResponseHandler<List<SkdChatMessage>>() {
            @Override
            public void onSuccess(List<SkdChatMessage> response) {
                if (response != null && response.size() > 0) {
                    syncChatMessages(chat_id, response, false);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
            }
        }, false);
    }

    /**
     * Upserts each message, matched by remote id within the chat. A message with whenDeleted > 0
     * is removed if it is stored and is not added otherwise.
     */
    private void syncChatMessages(final String chat_id, final List<SkdChatMessage> chatMessages, final boolean needToPageUp) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (SkdChatMessage chatMessage : chatMessages) {

                    ChatMessageRealm messageRealm = realm.where(ChatMessageRealm.class).equalTo("remote_id", chatMessage.id).equalTo("chat_id", chat_id).findFirst();

                    if (chatMessage.whenDeleted > 0) {
                        if (messageRealm != null) messageRealm.deleteFromRealm();
                        continue;
                    }

                    // A stored message keeps its local_id, and a new one gets a fresh UUID.
                    String local_id = messageRealm != null ? messageRealm.getLocal_id() : UUID.randomUUID().toString();

                    realm.copyToRealmOrUpdate(ChatMessageRealm.buildFromChatMessage(chatMessage, chatMessage.status, local_id, chat_id, realm));
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Only paged loads touch the paging state; the error path below does the same, so
                // a failed write still moves on to the next page.
                if (needToPageUp) {
                    isProcessing = false;
                    if (TextUtils.equals(chat_id, PersonalChatManager.this.chat_id)) {
                        page++;
                    }
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (needToPageUp) {
                    isProcessing = false;
                    if (TextUtils.equals(chat_id, PersonalChatManager.this.chat_id)) {
                        page++;
                    }
                }
            }
        });
    }

    public static PersonalChatManager getInstance() {
        return ourInstance;
    }


    private PersonalChatManager() {
    }
}
