/*
 * Loads the merchant's client sessions from the server one page of PAGE_SIZE at a time and mirrors
 * them into Realm. The singleton holds shared paging state: the page counter, an in-flight flag,
 * an end-of-data flag, a generation counter, and the filter and sort used by later pages.
 * itemsLoadFirst resets that state and fetches the first page, merchantsLoadPage fetches the next
 * one, and refresh re-fetches the first page without touching the counters. Every response goes
 * through syncMerchants, which on a first page or refresh also drops local sessions the server no
 * longer lists and rebuilds the chat feed. Listeners get true on each failure path and false
 * otherwise.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.realm.ClientSessionRealm;
import com.cynovel.citynet.skd.data.model.realm.CustomerOperationRealm;
import com.cynovel.citynet.skd.network.commands.GetCustomerMerchantsCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomerManager {

    //CONST
    public static final long PAGE_SIZE = 100;

    //FIELDS
    private int page = 0;
    /**
     * Blocks overlapping page requests. It is cleared when a request fails, when the data ends,
     * when a paging save finishes, or by itemsLoadFirst.
     */
    private boolean isProcessing = false;
    /**
     * Set once a null or empty page arrives; only itemsLoadFirst clears it, so merchantsLoadPage
     * does nothing until then.
     */
    private boolean complete = false;
    /**
     * Bumped by itemsLoadFirst. Callbacks compare it with the value captured when their work began
     * and ignore the result if it changed.
     */
    private int loadGeneration = 0;
    /**
     * Filter and sort are read by merchantsLoadPage for each page. Changing them through the
     * setters does not reset page, so the next request uses the new values at the old offset.
     */
    private String filter;
    private String sort;

    //LIFE CYCLE

    private CustomerManager() {

    }

    private static final CustomerManager ourInstance = new CustomerManager();

    //PUBLIC METHODS

    public static CustomerManager getInstance() {
        return ourInstance;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Resets paging and stores filter and sort. Later pages reuse these values, so they must be
     * set before merchantsLoadPage runs. A page still in flight is dropped when it answers, and its
     * save no longer moves the page on.
     */
    public void itemsLoadFirst(String merchantFilter, String sort, OnDataRefreshedListener listener) {
        loadGeneration++;
        // Clearing the flag lets the new first page start at once even while an older request is
        // still pending.
        isProcessing = false;
        page = 0;
        complete = false;
        this.filter = merchantFilter;
        this.sort = sort;
        merchantsLoadPage(listener);
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Always asks for offset 0 and one page, and passes needToPageUp false, so paging state stays
     * as it is. needToClear true means local sessions missing from this page are deleted: with 250
     * stored and 100 returned, the other 150 are removed.
     */
    public void refresh(final String merchantsFilter, final String sort, final OnDataRefreshedListener listener) {
        GetCustomerMerchantsCommand command = new GetCustomerMerchantsCommand(null, 0, PAGE_SIZE, merchantsFilter, sort);
        command.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
            @Override
            public void onSuccess(final List<ClientSession> response) {
                if (response == null) {
                    Tools.log("merchants size: 0");
                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }
                    return;
                }

                syncMerchants(response, sort, false, true, listener);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    /**
     * The offset is page times PAGE_SIZE; for example, page 2 asks for 100 items starting at 200.
     */
    public void merchantsLoadPage(final OnDataRefreshedListener listener) {
        if (isProcessing) {
            return;
        }

        if (complete) {
            return;
        }

        isProcessing = true;
        final int generation = loadGeneration;

        GetCustomerMerchantsCommand command = new GetCustomerMerchantsCommand(null, page * PAGE_SIZE, PAGE_SIZE, filter, sort);
        command.execute(new ASyncServerResponseHandler<List<ClientSession>>() {
            @Override
            public void onSuccess(final List<ClientSession> response) {
                // A reset happened after this request left, so its data belongs to an older
                // listing and is dropped without notifying.
                if (generation != loadGeneration) {
                    return;
                }
                if (response == null) {
                    complete = true;
                    isProcessing = false;
                    if (listener != null) {
                        listener.onDataRefreshed(false);
                    }
                    return;
                }

                // An empty first page does not return early. It falls through to syncMerchants
                // with clearing on, which deletes every local session, and complete still stops
                // further loads.
                if (response.size() == 0) {
                    complete = true;
                    isProcessing = false;
                    if (page > 0) {
                        if (listener != null) {
                            listener.onDataRefreshed(false);
                        }
                        return;
                    }
                }

                // Only the first page clears, since later pages hold just a slice and clearing on
                // them would delete the sessions from earlier pages.
                syncMerchants(response, sort, true, page == 0, listener);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                if (generation != loadGeneration) {
                    return;
                }
                isProcessing = false;
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        }, false);
    }

    /**
     * Removal runs in a background transaction. The listener gets false after the commit and true
     * if it fails, and a missing id still counts as success.
     */
    public void deleteMerchantClient(final String id, final OnDataRefreshedListener listener) {
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ClientSessionRealm clientSessionRealm = Storage.getInstance().getRealm().where(ClientSessionRealm.class).equalTo("id", id).findFirst();
                if (clientSessionRealm != null) {
                    clientSessionRealm.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onDataRefreshed(false);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (listener != null) {
                    listener.onDataRefreshed(true);
                }
            }
        });
    }

    public void syncMerchants(final List<ClientSession> response, final String sort, final boolean needToPageUp, final boolean needToClear, final OnDataRefreshedListener listener) {
        // Captured when the save starts, so a reset that happens while the transaction runs keeps
        // this save from moving the page.
        final int generation = loadGeneration;
        Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Records the most recently updated session before any change, so it can be
                // touched again after the sync.
                String openedSessionId = null;
                if (needToClear) {
                    RealmResults<ClientSessionRealm> myOpenedSession = realm.where(ClientSessionRealm.class).sort("whenUpdated",
                            Sort.DESCENDING).findAll();
                    if (myOpenedSession != null && myOpenedSession.size() > 0){
                        openedSessionId = myOpenedSession.first().getId();
                    }

                }
                Set<String> idsSet = new HashSet<>();
                for (ClientSession session : response) {
                    idsSet.add(session.id);
                    ClientSessionRealm originalItem = realm.where(ClientSessionRealm.class).equalTo("id", session.id).findFirst();
                    // A positive whenDeleted marks a session removed on the server. It is deleted
                    // locally if present and never rebuilt, while its id still goes into the set.
                    if (session.whenDeleted > 0L) {
                        if (originalItem != null) {
                            originalItem.deleteFromRealm();
                        }
                    } else {
                        ClientSessionRealm clientSessionRealm = ClientSessionRealm.build(realm, session);
                        realm.copyToRealmOrUpdate(clientSessionRealm);
                    }
                }

                if (needToClear) {
                    RealmResults<ClientSessionRealm> items = realm.where(ClientSessionRealm.class).findAll();
                    if (items != null && items.size() > 0) {
                        for (ClientSessionRealm ds : items) {
                            if (!idsSet.contains(ds.getId())) {
                                // Operations linked through session.id are deleted before their
                                // session, so none is left pointing at a removed one.
                                RealmResults<CustomerOperationRealm> operations = realm.where(CustomerOperationRealm.class).equalTo("session.id", ds.getId()).findAll();
                                if (operations != null && operations.size() > 0) {
                                    operations.deleteAllFromRealm();
                                }
                                ds.deleteFromRealm();
                            }
                        }
                    }

                    if (openedSessionId != null) {
                        ClientSessionRealm item = realm.where(ClientSessionRealm.class).equalTo("id", openedSessionId).findFirst();
                        if (item != null) {
                            ClientSessionRealm touchedItem = item;
                            // rewrite the same value so the object is marked as changed
                            touchedItem.setPhone(touchedItem.getPhone());
                        }
                    }

                    RealmResults<ClientSessionRealm> allItems = realm.where(ClientSessionRealm.class).sort("whenUpdated", Sort.DESCENDING).findAll();
                    if (allItems != null && allItems.size() > 0) {
                        ClientSessionRealm touchedItem = allItems.first();
                        touchedItem.setPhone(touchedItem.getPhone());
                    }

                    // The feed is rebuilt inside the same transaction with the current sort, so it
                    // commits together with the session changes.
                    FeedManager.getInstance().buildChatClientMerchantFeed(realm, sort);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Only paging saves of the current generation advance the page; the listener is
                // notified either way.
                if (needToPageUp && generation == loadGeneration) {
                    isProcessing = false;
                    page++;
                }

                if (listener!= null) {
                    listener.onDataRefreshed(false);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Tools.log("session.sync item error " + error.getMessage());
                // A failed save still advances the page, so the next merchantsLoadPage asks for
                // the following offset instead of repeating this one.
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
