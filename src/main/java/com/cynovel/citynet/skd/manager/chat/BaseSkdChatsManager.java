/*
 * Pages one merchant's chats from the server into Realm, leaving the choice of server command and
 * the feed rebuild to subclasses. loadFirst records the merchant, resets paging and calls
 * loadPage, which requests the slice at PAGE_SIZE * page and hands non-empty replies to sync. sync
 * upserts or deletes each chat in an async transaction, then advances page and clears isProcessing
 * for page loads, or reports to the listener for refreshes. refresh and the static getChat fetch
 * outside the paging sequence, and a generation counter makes stale paging callbacks ignore their
 * results.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatCommand;
import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

abstract public class BaseSkdChatsManager {

    public static final long PAGE_SIZE = 20;
    private boolean isProcessing = false;
    private boolean complete = false;

    private int page = 0;
    private int loadGeneration = 0;
    /**
     * Set by both loadFirst and refresh, so a refresh for another merchant changes what the next
     * loadPage requests.
     */
    protected String merchant_id = null;

    /**
     * The generation bump makes the results of any earlier, still-pending page load be discarded,
     * and clearing isProcessing lets this load start at once.
     */
    public void loadFirst(String merchant_id) {
        loadGeneration++;
        isProcessing = false;
        page = 0;
        complete = false;
        this.merchant_id = merchant_id;
        loadPage();
    }

    public void loadPage() {
        if (isProcessing || complete) return;
        isProcessing = true;
        final int generation = loadGeneration;

        // Offset grows by whole pages: page 3 requests chats 60 to 79.
        GetSkdChatsCommand command = getChatsCommand(merchant_id, PAGE_SIZE * page, PAGE_SIZE);
        ASyncServerResponseHandler<List<SkdChat>> handler = new ASyncServerResponseHandler<List<SkdChat>>() {
            @Override
            public void onSuccess(List<SkdChat> response) {
                if (generation != loadGeneration) return;
                // An empty or null reply ends paging until the next loadFirst; page is left as it
                // was.
                if (response == null || response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    return;
                }

                // isProcessing stays set until sync's write commits, which blocks overlapping page
                // loads during the write.
                sync(response, true, null);

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (generation != loadGeneration) return;
                // page is unchanged, so the next loadPage retries the same slice.
                isProcessing = false;
            }
        };
        command.execute(handler, false);
    }

    /**
     * Fetches the first page for the merchant without touching the paging cursor. The listener
     * gets false on success or an empty reply and true on a request or write failure.
     */
    public void refresh(String merchant_id, OnDataRefreshedListener listener) {
        this.merchant_id = merchant_id;

        GetSkdChatsCommand command = getChatsCommand(merchant_id, 0, PAGE_SIZE);
        ASyncServerResponseHandler<List<SkdChat>> handler = new ASyncServerResponseHandler<List<SkdChat>>() {
            @Override
            public void onSuccess(List<SkdChat> response) {
                if (response == null || response.size() <= 0) {
                    if (listener != null) listener.onDataRefreshed(false);
                    return;
                }

                sync(response, false, listener);

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        };
        command.execute(handler, false);
    }

    /**
     * Builds the request for one slice of the merchant's chats; subclasses decide which chats the
     * command targets.
     */
    protected abstract GetSkdChatsCommand getChatsCommand(String merchant_id, long offset, long limit);

    /**
     * Fetches and stores a single chat by id; being static, it shares no paging state. A null
     * reply, a request failure or a write failure each report true to the listener, and a stored
     * write reports false.
     */
    public static void getChat(MainController controller, String chat_id, OnDataRefreshedListener listener) {

        GetSkdChatCommand command = new GetSkdChatCommand(controller, chat_id);
        ASyncServerResponseHandler<SkdChat> handler = new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(final SkdChat response) {
                if (response == null) {
                    if (listener != null) listener.onDataRefreshed(true);
                    return;
                }

                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The existing row is looked up first so a chat the server marks deleted
                        // can be removed.
                        ChatRealm old = realm.where(ChatRealm.class).equalTo("id", response.id)
                                .findFirst();
                        if (response.whenDeleted > 0) {
                            if (old != null) old.deleteFromRealm();
                        } else {
                            realm.copyToRealmOrUpdate(ChatRealm.build(response, realm, null));

                        }

                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) listener.onDataRefreshed(false);

                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (listener != null) listener.onDataRefreshed(true);

                    }
                });

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        };
        command.execute(handler, false);
    }

    private void sync(final List<SkdChat> chats, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Taken at call time so a loadFirst during the write keeps the callbacks below from
        // advancing the new sequence's page.
        final int generation = loadGeneration;

        Storage.getInstance().getRealm().executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (SkdChat item : chats) {
                            ChatRealm old = realm.where(ChatRealm.class).equalTo("id", item.id)
                                    .findFirst();
                            if (item.whenDeleted > 0) {
                                if (old != null) old.deleteFromRealm();
                            } else {
                                realm.copyToRealmOrUpdate(ChatRealm.build(item, realm, null));

                            }

                            // Only refreshes rebuild the feed, and they do so after every item
                            // inside the same transaction, so each rebuild sees all items written
                            // so far in the batch.
                            if (!needToPageUp) {
                                buildChatFeed(realm);
                            }
                        }

                    }
                },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Refresh writes never move the paging cursor.
                        if (needToPageUp && generation == loadGeneration) {
                            isProcessing = false;
                            page++;
                        }
                        if (listener != null) listener.onDataRefreshed(false);
                    }
                },
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (needToPageUp && generation == loadGeneration) isProcessing = false;
                        if (listener != null) listener.onDataRefreshed(true);
                    }
                }
        );

    }

    /**
     * Runs inside the refresh's write transaction with that transaction's Realm instance, so its
     * changes commit or roll back together with the synced chats.
     */
    abstract protected void buildChatFeed(Realm realm);

}
