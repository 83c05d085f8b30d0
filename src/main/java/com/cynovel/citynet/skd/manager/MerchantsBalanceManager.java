/*
 * Loads a merchant's balance operations from the server into Realm one page at a time, PAGE_SIZE
 * per page, through one shared instance. itemsLoadFirst resets paging and fetches page 0, and
 * merchantsLoadPage fetches each next page. A page is saved by syncBalanceOperations, whose
 * callbacks advance the page counter and clear isProcessing only for a paged load of the current
 * generation. loadGeneration is raised on every reset so answers to older requests are dropped.
 * refresh saves the first page again and leaves paging state alone.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;
import com.cynovel.citynet.skd.data.model.realm.MerchantBalanceOperationRealm;
import com.cynovel.citynet.skd.network.commands.GetMerchantBalanceOperationsCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class MerchantsBalanceManager {
    public static final long PAGE_SIZE = 20;
    private static final MerchantsBalanceManager ourInstance = new MerchantsBalanceManager();

    /**
     * Index of the next page; its offset is page times PAGE_SIZE.
     */
    private int page = 0;
    /**
     * True from the start of a page request until its save finishes or the request fails;
     * merchantsLoadPage does nothing while it is set.
     */
    private boolean isProcessing = false;
    /**
     * Set by the first empty page; merchantsLoadPage does nothing after that until itemsLoadFirst.
     */
    private boolean complete = false;
    /**
     * Each reset raises it; an answer or save that copied an older value leaves paging untouched.
     */
    private int loadGeneration = 0;

    private MerchantsBalanceManager() {
    }

    /**
     * Resets paging to the first page. A page still in flight is dropped when it answers, and its
     * save no longer moves the page on.
     */
    public void itemsLoadFirst(String merchant_id, final OnDataRefreshedListener listener) {
        loadGeneration++;
        // Cleared so the load below can start even if an older request has not answered yet.
        isProcessing = false;
        this.page = 0;
        this.complete = false;

        this.merchantsLoadPage(merchant_id, listener);
    }

    public void refresh(String merchant_id, final OnDataRefreshedListener listener) {
        GetMerchantBalanceOperationsCommand getMerchantBalanceOperationsCommand = new GetMerchantBalanceOperationsCommand(null, merchant_id, 0, PAGE_SIZE);
        getMerchantBalanceOperationsCommand.execute(new ASyncServerResponseHandler<List<MerchantBalanceOperation>>() {
            @Override
            public void onSuccess(List<MerchantBalanceOperation> response) {
                // Null or empty means there is nothing to store, so success is reported at once.
                if (response == null || response.size() == 0) {
                    if (listener != null) listener.onDataRefreshed(false);
                    return;
                }

                syncBalanceOperations(response, false, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        }, false);
    }

    public void merchantsLoadPage(String merchant_id, final OnDataRefreshedListener listener) {
        // Both early exits skip the listener entirely.
        if (isProcessing || complete) return;

        isProcessing = true;
        final int generation = loadGeneration;

        // Example: page 3 asks for offset 60 and 20 operations.
        GetMerchantBalanceOperationsCommand getMerchantBalanceOperationsCommand = new GetMerchantBalanceOperationsCommand(null, merchant_id, page * PAGE_SIZE, PAGE_SIZE);
        getMerchantBalanceOperationsCommand.execute(new ASyncServerResponseHandler<List<MerchantBalanceOperation>>() {
            @Override
            public void onSuccess(List<MerchantBalanceOperation> response) {
                // Answers from before the latest reset are ignored, with no listener call.
                if (generation != loadGeneration) return;
                if (response == null || response.size() == 0) {
                    // A short, non-empty page does not end paging; the following call receives the
                    // empty page that does.
                    complete = true;
                    isProcessing = false;
                    if (listener != null) listener.onDataRefreshed(false);
                    return;
                }

                syncBalanceOperations(response, true, listener);
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                if (generation != loadGeneration) return;
                // page is unchanged, so the next call requests the same offset again.
                isProcessing = false;
                if (listener != null) listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Public, so outside callers can pass needToPageUp true and advance page and clear
     * isProcessing without a request of their own.
     */
    public void syncBalanceOperations(final List<MerchantBalanceOperation> response, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Copied when the save starts, so a reset during the transaction stops its callbacks from
        // changing paging.
        final int generation = loadGeneration;
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (MerchantBalanceOperation merchantBalanceOperation : response) {
                    MerchantBalanceOperationRealm merchantBalanceOperationRealm = MerchantBalanceOperationRealm.build(merchantBalanceOperation, realm);
                    realm.copyToRealmOrUpdate(merchantBalanceOperationRealm);
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Only paged loads advance the counter; a save from refresh leaves page and
                // isProcessing as they are.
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
                // A failed save still moves past its page, so that page is not fetched again; the
                // listener receives true.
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


    public static MerchantsBalanceManager getInstance() {
        return ourInstance;
    }
}
