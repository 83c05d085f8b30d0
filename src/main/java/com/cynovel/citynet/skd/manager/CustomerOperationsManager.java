/*
 * Loads the operations of one client session from the server page by page and upserts them into
 * Realm. The singleton keeps the page counter, an in-flight flag, an end-of-data flag and a
 * generation counter, but not the client id or filter. Callers therefore pass the same values to
 * each merchantsLoadPage call and call itemsLoadFirst when those values change. refresh re-fetches
 * the first page without touching that state. Nothing local is deleted here; responses are only
 * inserted or updated.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.network.commands.GetCustomerOperationsCommand;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

import java.util.List;

public class CustomerOperationsManager {

    //CONST
    public static final long PAGE_SIZE = 100;

    //FIELDS
    private int page = 0;
    /**
     * Set while a page request or its save is pending, so a second merchantsLoadPage call returns
     * at once.
     */
    private boolean isProcessing = false;
    /**
     * Set by the first null or empty page; only itemsLoadFirst clears it.
     */
    private boolean complete = false;
    /**
     * Bumped on each reset, so answers and saves started earlier cannot change the page counter.
     */
    private int loadGeneration = 0;

    //LIFE CYCLE

    private CustomerOperationsManager() {

    }

    private static final CustomerOperationsManager ourInstance = new CustomerOperationsManager();

    //PUBLIC METHODS

    public static CustomerOperationsManager getInstance() {
        return ourInstance;
    }

    /**
     * Resets paging to the first page before loading it. A page still in flight is dropped when it
     * answers, and its save no longer moves the page on.
     */
    public void itemsLoadFirst(String clientSessionId, boolean blockOnTheStart, String filter, OnDataRefreshedListener listener) {
        loadGeneration++;
        isProcessing = false;
        page = 0;
        complete = false;
        merchantsLoadPage(clientSessionId, blockOnTheStart, filter, listener);
    }

    /**
     * A null or empty answer notifies with false and writes nothing. Otherwise syncOperations runs
     * with needToPageUp false, leaving page and the flags alone.
     */
    public void refresh(final String clientId, final boolean blockOnTheStart, final String filter, final OnDataRefreshedListener listener) {
        GetCustomerOperationsCommand command = new GetCustomerOperationsCommand(null, clientId, blockOnTheStart, filter, 0, PAGE_SIZE);
        command.execute(new ASyncServerResponseHandler<List<CustomerOperation>>() {
            @Override
            public void onSuccess(final List<CustomerOperation> response) {
                if (response == null || response.size() == 0) {
                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }

                    return;
                }

                syncOperations(response, false, listener);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                if (listener!= null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    public void merchantsLoadPage(final String clientId, final boolean blockOnTheStart, final String filter, final OnDataRefreshedListener listener) {
        if (isProcessing) {
            return;
        }

        if (complete) {
            return;
        }

        isProcessing = true;
        final int generation = loadGeneration;

        // The offset is page times PAGE_SIZE; for example, page 3 starts at 300.
        GetCustomerOperationsCommand command = new GetCustomerOperationsCommand(null, clientId, blockOnTheStart, filter, page * PAGE_SIZE, PAGE_SIZE);
        command.execute(new ASyncServerResponseHandler<List<CustomerOperation>>() {
            @Override
            public void onSuccess(final List<CustomerOperation> response) {
                if (generation != loadGeneration) {
                    return;
                }
                // An empty page ends paging on any page, including the first, and nothing is
                // saved.
                if (response == null || response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }
                    return;
                }

                syncOperations(response, true, listener);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                if (generation != loadGeneration) {
                    return;
                }
                isProcessing = false;
                if (listener!= null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    public void syncOperations(final List<CustomerOperation> response, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Captured when the save starts, so if itemsLoadFirst runs before the commit, the page
        // counter is left for the new sequence.
        final int generation = loadGeneration;
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each operation is built against this transaction's realm and upserted, so one
                // already stored with the same primary key is replaced.
                for (CustomerOperation operation : response) {
                    CustomerOperationRealm clientSessionRealm = CustomerOperationRealm.build(realm, operation);
                    realm.copyToRealmOrUpdate(clientSessionRealm);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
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
                // A failed save still moves to the next page, so merchantsLoadPage does not
                // request the failed offset again.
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

}
