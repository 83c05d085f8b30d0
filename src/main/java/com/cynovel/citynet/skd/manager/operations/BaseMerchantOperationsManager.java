/*
 * Pages a merchant's customer operations of one kind, chosen by a subclass through getOperation,
 * from the server into Realm, and links each operation to its operator user. merchantsLoadPage
 * fetches one page at a time, itemsLoadFirst restarts paging from the start, and refresh re-reads
 * the first page without touching paging state. Every non-empty answer goes through
 * syncOperations, which saves rows in an async Realm transaction, queues operator IDs with no
 * linked user, then calls getOperatorInfo for each. A page counter, busy and complete flags and a
 * generation counter are shared by these callbacks so answers from before a restart are ignored.
 */
package com.cynovel.citynet.skd.manager.operations;

import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.data.model.realm.UserRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.GetMerchantOperationsCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseMerchantOperationsManager {

    /**
     * Used as the request limit and page stride for both paging and refresh.
     */
    public static final long PAGE_SIZE = 100;

    /**
     * Zero-based page index; the request offset is page * PAGE_SIZE, so page 2 asks from offset
     * 200.
     */
    private int page = 0;
    /**
     * Blocks overlapping page loads; cleared when a load ends, whether it succeeds or fails, and by
     * itemsLoadFirst.
     */
    private boolean isProcessing = false;
    /**
     * Set once a page comes back empty; merchantsLoadPage then does nothing until itemsLoadFirst
     * clears it.
     */
    private boolean complete = false;
    /**
     * Operator IDs waiting for a user lookup; the Realm transaction body runs on a background
     * thread, so every access locks on this set.
     */
    private volatile HashSet<String> operators = new HashSet<>();
    /**
     * Bumped by each restart; callbacks compare it with the value they captured and drop their
     * effects on paging when it differs.
     */
    private int loadGeneration = 0;

    /**
     * Restarts paging at offset 0. A page still in flight is dropped when it answers, and its save
     * no longer moves the page on.
     */
    public void itemsLoadFirst(String merchant_id, final OnDataRefreshedListener listener) {
        loadGeneration++;
        // Clearing the busy flag lets the new first page start even while an older request is
        // still pending.
        isProcessing = false;
        this.page = 0;
        complete = false;
        merchantsLoadPage(merchant_id, listener);
    }

    public void refresh(String merchant_id, final OnDataRefreshedListener listener){
        // Always reads offset 0 and saves with needToPageUp false, so page, complete and
        // isProcessing are left as they are.
        GetMerchantOperationsCommand getMerchantOperationsCommand = new GetMerchantOperationsCommand(null, merchant_id, getOperation(), 0, PAGE_SIZE);
        getMerchantOperationsCommand.execute(new ASyncServerResponseHandler<List<CustomerOperation>>() {

            @Override
            public void onSuccess(List<CustomerOperation> response) {
                // An empty refresh reports no error and leaves stored rows unchanged.
                if (response == null || response.size() == 0) {
                    if (listener != null) listener.onDataRefreshed(false);
                } else {
                    syncOperations(response, false, listener);
                }
            }

            // On failure the listener is called with an error.
            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        },false);
    }

    public void merchantsLoadPage(String merchant_id, final OnDataRefreshedListener listener) {
        if (isProcessing) return;
        if (complete) return;
        isProcessing = true;
        final int generation = loadGeneration;
        GetMerchantOperationsCommand getMerchantOperationsCommand = new GetMerchantOperationsCommand(null, merchant_id, getOperation(), page * PAGE_SIZE, PAGE_SIZE);
        getMerchantOperationsCommand.execute(new ASyncServerResponseHandler<List<CustomerOperation>>() {

            @Override
            public void onSuccess(List<CustomerOperation> response) {
                // A response from before itemsLoadFirst must not mark the new load complete or
                // clear its busy flag.
                if (generation != loadGeneration) return;
                if (response == null || response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    if (listener != null) listener.onDataRefreshed(false);
                } else {
                    // isProcessing stays true until the save finishes, so the next page cannot be
                    // requested before this one is stored and page is advanced.
                    syncOperations(response, true, listener);
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                if (generation != loadGeneration) return;
                isProcessing = false;
                if (listener != null) listener.onDataRefreshed(true);
            }
        },false);
    }

    /**
     * Возвращает операцию
     * @return Операция
     */
    protected abstract String getOperation();

    public void syncOperations(final List<CustomerOperation> response, final boolean needToPageUp, final OnDataRefreshedListener listener) {
        // Captured now so a restart during the async save stops this save from advancing the new
        // load's page.
        final int generation = loadGeneration;
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (CustomerOperation customerOperation : response) {
                    CustomerOperationRealm operationRealm = CustomerOperationRealm.build(realm, customerOperation);
                    realm.copyToRealmOrUpdate(operationRealm);
                    synchronized (operators) {
                        // Queues only IDs whose operation has no linked user and that are not
                        // already waiting.
                        if (operationRealm.getOperatorID() != null && operationRealm.getOperator() == null && !operators.contains(operationRealm.getOperatorID())) {
                            operators.add(operationRealm.getOperatorID());
                        }
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                List<String> pending;
                synchronized (operators) {
                    // Copied under the lock so the lookups run without holding it while
                    // getOperatorInfo removes finished IDs.
                    pending = new ArrayList<>(operators);
                }
                if (!pending.isEmpty()) {
                    for (String operator_id : pending) {
                        getOperatorInfo(null, operator_id);
                    }
                }
                // Only paged loads advance; refresh and stale loads skip this, leaving page
                // unchanged.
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
                // The page counter moves on even when the save failed, so the next load asks for
                // the following page.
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

    /**
     * Fetches the user, stores it, then links every stored operation with that operatorID and no
     * operator to it. The ID leaves the pending set whatever the outcome, so a later sync can
     * queue it again.
     */
    public void getOperatorInfo(MainController mainController, final String user_id) {
        UserAuthCommand userAuthCommand = new UserAuthCommand(mainController, user_id);
        userAuthCommand.execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(final User response) {
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserRealm result = realm.copyToRealmOrUpdate(UserRealm.build(response));
                        // Field names are given as strings and must match those of
                        // CustomerOperationRealm.
                        RealmResults<CustomerOperationRealm> realmResults = realm.where(CustomerOperationRealm.class).equalTo("operatorID", user_id).isNull("operator").findAll();
                        if (realmResults != null && realmResults.size() > 0) {
                            for (CustomerOperationRealm operationRealm : realmResults) {
                                operationRealm.setOperator(result);
                            }
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        synchronized (operators) { operators.remove(user_id); }
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        synchronized (operators) { operators.remove(user_id); }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
                synchronized (operators) { operators.remove(user_id); }
            }
        });
    }
}
