/*
 * Pages the admin's chat list from the server into the local Realm store, one page of PAGE_SIZE at
 * a time, and can separately re-fetch the first page as a refresh. loadFirst resets the paging
 * state and calls loadPage, which asks for the slice at page * PAGE_SIZE and passes a non-empty
 * reply to sync. sync writes the batch in an async Realm transaction and only then advances page
 * and clears isProcessing. A generation counter lets callbacks from an abandoned paging sequence
 * drop their results instead of touching the new one's state.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.network.commands.GetAdminChatsCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatAdminRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class AdminChatManager {

    /**
     * Serves both as the request limit and as the offset stride: page 2 asks for offset 40, limit
     * 20.
     */
    public static final long PAGE_SIZE = 20;
    private static final AdminChatManager ourInstance = new AdminChatManager();
    /**
     * True from the moment a page request is sent until its records are written or it fails; while
     * set, loadPage returns at once, so at most one page load is in flight.
     */
    private boolean isProcessing = false;
    /**
     * Set when the server returns an empty page; only loadFirst clears it, so further loadPage
     * calls do nothing until then.
     */
    private boolean complete = false;
    private int page = 0;
    /**
     * Bumped by each loadFirst; callbacks compare the value they captured against it and ignore
     * their results if a newer sequence has started.
     */
    private int loadGeneration = 0;

    private AdminChatManager() {
    }

    /**
     * Clearing isProcessing lets the new first-page request go out even while an older one is
     * pending; that older request's callbacks then fail the generation check.
     */
    public void loadFirst() {
        loadGeneration++;
        isProcessing = false;
        page = 0;
        complete = false;
        loadPage();
    }

    public void loadPage() {
        if (isProcessing || complete) return;
        isProcessing = true;
        final int generation = loadGeneration;

        GetAdminChatsCommand command = new GetAdminChatsCommand(null, page * PAGE_SIZE, PAGE_SIZE);
        ASyncServerResponseHandler<List<ChatAdmin>> handler = new ASyncServerResponseHandler<List<ChatAdmin>>() {
            @Override
            public void onSuccess(List<ChatAdmin> response) {
                if (generation != loadGeneration) return;
                // A null or empty page marks the end of the list; page is not advanced.
                if (response == null || response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    return;
                }

                // isProcessing stays set here; sync clears it and advances page only after the
                // write commits, so the next offset never runs ahead of stored data.
                sync(response, true, null);

            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (generation != loadGeneration) return;
                // page is unchanged, so the next loadPage retries the same offset.
                isProcessing = false;
            }
        };
        command.execute(handler, false);
    }

    /**
     * Re-fetches the first page without touching page, isProcessing or complete. The listener gets
     * false on success or an empty reply and true when the request or the write fails.
     */
    public void refresh(OnDataRefreshedListener listener) {

        GetAdminChatsCommand command = new GetAdminChatsCommand(null, 0, PAGE_SIZE);
        ASyncServerResponseHandler<List<ChatAdmin>> handler = new ASyncServerResponseHandler<List<ChatAdmin>>() {
            @Override
            public void onSuccess(List<ChatAdmin> response) {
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

    private void sync(final List<ChatAdmin> chats, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Captured when the write is queued; if loadFirst runs before it commits, the callbacks
        // below leave the new sequence's paging state alone.
        final int generation = loadGeneration;

        Storage.getInstance().getRealm().executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (ChatAdmin item : chats) {

                            // A positive whenDeleted marks a chat removed on the server, so its
                            // local row is deleted if one exists; any other item is inserted or
                            // overwritten by primary key.
                            if (item.whenDeleted > 0) {
                                ChatAdminRealm connection = realm.where(ChatAdminRealm.class)
                                        .equalTo("id", item.id)
                                        .findFirst();
                                if (connection != null) {
                                    connection.deleteFromRealm();
                                }
                            } else {
                                realm.copyToRealmOrUpdate(ChatAdminRealm.build(item, realm));
                            }

                        }
                    }
                },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Refresh writes, which have needToPageUp false, never move the paging
                        // cursor.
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

    public static AdminChatManager getInstance() {
        return ourInstance;
    }
}
