/*
 * Loads a merchant's client sessions from the server into Realm page by page, PAGE_SIZE at a time,
 * through one shared instance. itemsLoadFirst resets paging and loads page 0, and later loadPage
 * calls fetch the following pages. The page counter moves on only after a page has been saved,
 * whether or not the save succeeds. loadGeneration marks each reset so that answers to requests
 * made before it are dropped. refresh fetches the first page again and saves it without touching
 * any paging state.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.network.commands.gift.GetMerchantClientsCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class MerchantClientsManager {
    public static final long PAGE_SIZE = 20;
    private static final MerchantClientsManager ourInstance = new MerchantClientsManager();

    /**
     * Index of the next page to request; the server offset is page times PAGE_SIZE.
     */
    private int page = 0;
    /**
     * Set while a page request or its save is under way, so overlapping loadPage calls are
     * ignored.
     */
    private boolean isProcessing = false;
    /**
     * Set once the server returns an empty page; only itemsLoadFirst clears it.
     */
    private boolean complete = false;
    /**
     * Increased on every reset. Requests and saves copy it, and change paging state only while
     * their copy still matches.
     */
    private int loadGeneration = 0;

    private MerchantClientsManager() {
    }

    /**
     * Resets paging to the first page. A page still in flight is dropped when it answers, and its
     * save no longer moves the page on.
     */
    public void itemsLoadFirst(String merchant_id, final OnDataRefreshedListener listener) {
        loadGeneration++;
        // Cleared so the loadPage call below is not blocked by a request from before the reset.
        isProcessing = false;
        page = 0;
        complete = false;

        loadPage(merchant_id, listener);
    }

    public void refresh(String merchant_id, final OnDataRefreshedListener listener) {
        GetMerchantClientsCommand getMerchantClientsCommand = new GetMerchantClientsCommand(null, merchant_id, 0, PAGE_SIZE);
        getMerchantClientsCommand.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
            @Override
            public void onSuccess(List<ClientSession> response) {
                // An empty first page is reported as success and nothing is written.
                if (response == null || response.size() == 0) {
                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }
                    return;
                }

                syncClients(response, false, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    public void loadPage(String merchant_id, final OnDataRefreshedListener listener) {
        // Returns without calling the listener, so a caller gets no callback for an ignored call.
        if (isProcessing || complete) {
            return;
        }

        isProcessing = true;
        final int generation = loadGeneration;

        // Example: page 2 asks for offset 40 and 20 items.
        GetMerchantClientsCommand getMerchantClientsCommand = new GetMerchantClientsCommand(null, merchant_id, page * PAGE_SIZE, PAGE_SIZE);
        getMerchantClientsCommand.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
            @Override
            public void onSuccess(List<ClientSession> response) {
                // A stale answer neither changes state nor calls the listener.
                if (generation != loadGeneration) return;
                if (response == null || response.size() == 0) {
                    // A page shorter than PAGE_SIZE does not set this; the next loadPage asks once
                    // more, gets an empty page and only then stops.
                    complete = true;
                    isProcessing = false;

                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }
                    return;
                }

                syncClients(response, true, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (generation != loadGeneration) return;
                // page is kept, so the next loadPage retries the same offset.
                isProcessing = false;

                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    private void syncClients(final List<ClientSession> response, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Copied when the save starts; a reset while the transaction runs makes both callbacks
        // leave paging alone.
        final int generation = loadGeneration;
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (ClientSession clientSession : response) {
                    ClientSessionRealm clientSessionRealm = ClientSessionRealm.build(realm, clientSession);
                    realm.copyToRealmOrUpdate(clientSessionRealm);
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // refresh passes false, so its save never advances page or clears isProcessing for
                // a paged load still under way.
                if (needToPageUp && generation == loadGeneration) {
                    isProcessing = false;
                    page++;
                }

                if (listener != null) {
                    listener.onDataRefreshed(false);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // page also advances on a failed save, so that page is not requested again; the
                // listener still receives true.
                if (needToPageUp && generation == loadGeneration) {
                    isProcessing = false;
                    page++;
                }

                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        });
    }

    public static MerchantClientsManager getInstance() {
        return ourInstance;
    }
}
