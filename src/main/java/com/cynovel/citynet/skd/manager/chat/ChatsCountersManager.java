package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.MerchantChatCounter;
import com.cynovel.citynet.skd.data.model.PostMerchantsChatCounter;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SummaryChatCounter;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.GroupRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantGroupChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMerchantCommand;
import com.cynovel.citynet.skd.network.commands.chat.GetMerchantsChatCountersCommand;
import com.cynovel.citynet.skd.network.commands.chat.GetSummaryChatCounterCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton that fetches chat counters for merchants and groups and stores them on their Realm
 * rows. The cache and process maps are keyed by merchant id or group id.
 */
public class ChatsCountersManager {

    /**
     * 5 * 60 * 1000 = 300000 ms. Counters refreshed within the last five minutes are not requested
     * again unless forced.
     */
    private static final long CACHE_TIME = 5 * 60 * 1000;
    private static final ChatsCountersManager ourInstance = new ChatsCountersManager();

    /**
     * Maps an id to the time its counters were last saved, for both merchant ids and group ids.
     */
    private HashMap<String, Long> cache = new HashMap<>();
    /**
     * Ids with a request in flight. getCounter ignores them until the request completes or fails.
     */
    private HashSet<String> process = new HashSet<>();

    private OnDataRefreshedListener listenerSummaryChatCounter = null;
    private SummaryChatCounter summaryChatCounter = null;

    public SummaryChatCounter getSummaryChatCounter() {
        return summaryChatCounter;
    }

    /**
     * Fetches the overall counters. The listener fires only when one of the four compared fields
     * changes, so an identical reply causes no refresh. A null reply or a failure keeps the
     * previous value.
     */
    public void getSummaryCounter(MainController controller) {
        new GetSummaryChatCounterCommand(controller).execute(new ASyncServerResponseHandler<SummaryChatCounter>() {
            @Override
            public void onSuccess(SummaryChatCounter response) {

                if (response == null) {
                    return;
                }

                if (summaryChatCounter == null || summaryChatCounter.read != response.read || summaryChatCounter.totalMessages != response.totalMessages || summaryChatCounter.merchantRead != response.merchantRead || summaryChatCounter.merchantTotalMessages != response.merchantTotalMessages) {
                    summaryChatCounter = response;

                    if (null != listenerSummaryChatCounter) {
                        listenerSummaryChatCounter.onDataRefreshed(false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
            }
        }, false);
    }


    public OnDataRefreshedListener getListenerSummaryChatCounter() {
        return listenerSummaryChatCounter;
    }

    public void setListenerSummaryChatCounter(OnDataRefreshedListener listener) {
        this.listenerSummaryChatCounter = listener;
    }

    /**
     * The in-flight check runs before the cache check, so force does not bypass it. A duplicate
     * call for a pending id is dropped along with its listener. Example: stamped at 10:00:00, a
     * call at 10:04:59 is skipped, but at 10:05:00 the difference is 300000, which is not below
     * CACHE_TIME, so it proceeds.
     */
    public void getCounter(String merchant_id, boolean force, OnDataRefreshedListener listener, boolean is_pro) {

        if (process.contains(merchant_id)) {
            return;
        }

        if (!force) {
            Long stamp = cache.get(merchant_id);

            if (stamp != null && System.currentTimeMillis() - stamp < CACHE_TIME) {
                Tools.log("getCounter cache skip");
                return;
            }
        }

        // Marked before dispatch so a second call that arrives before the reply is dropped.
        process.add(merchant_id);

        // The is_pro path takes no listener, so the caller is never notified from it.
        if (is_pro) {
            getCounterClub(merchant_id);
        } else {
            getCounterPro(merchant_id, listener);
        }
    }

    /**
     * The id may name a merchant or a group. A merchant that belongs to a group is refreshed as
     * the whole group. A standalone merchant is requested alone, with no group total. If neither
     * is stored locally, no request is made.
     */
    private void getCounterPro(String merchant_id, final OnDataRefreshedListener listener) {

        final MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();

        if (merchant == null) {

            final GroupRealm group = Storage.getInstance().getRealm().where(GroupRealm.class).equalTo("id", merchant_id).findFirst();

            if (group != null) {
                getCounterGroup(merchant_id, listener, merchant_id);
            }

        } else {

            if (merchant.getGroup() != null) {
                // process_id stays the merchant id, so the id the caller marked is released
                // together with the group id.
                getCounterGroup(merchant.getGroup().getId(), listener, merchant_id);
            } else {
                PostMerchantsChatCounter merchantsChatCounter = new PostMerchantsChatCounter();
                merchantsChatCounter.merchants = new ArrayList<>();
                merchantsChatCounter.merchants.add(merchant.getId());

                getGroupMerchantCounters(null, merchantsChatCounter, listener, merchant_id);
            }
        }
    }

    /**
     * Sends the ids of all locally stored merchants of the group in one request. A group with no
     * stored merchants sends nothing.
     */
    private void getCounterGroup(String group_id, final OnDataRefreshedListener listener, String process_id) {

        RealmResults<MerchantRealm> merchants = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("group.id", group_id).findAll();

        if (merchants != null && merchants.size() > 0) {

            PostMerchantsChatCounter merchantsChatCounter = new PostMerchantsChatCounter();
            merchantsChatCounter.merchants = new ArrayList<>();

            for (MerchantRealm merchant : merchants) {
                merchantsChatCounter.merchants.add(merchant.getId());
            }

            getGroupMerchantCounters(group_id, merchantsChatCounter, listener, process_id);
        }
    }

    /**
     * Writes each returned merchant's counter and, when group_id is set, the sum of all returned
     * counters onto the group. cache and process are updated only in OnSuccess, after the write
     * has committed.
     */
    private void getGroupMerchantCounters(final String group_id, PostMerchantsChatCounter merchantsChatCounter, final OnDataRefreshedListener listener, final String process_id) {
        new GetMerchantsChatCountersCommand(null, merchantsChatCounter).execute(new ASyncServerResponseHandler<List<MerchantChatCounter>>() {
            @Override
            public void onSuccess(final List<MerchantChatCounter> response) {
                if (response != null) {

                    Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            // Example: replies of (10 total, 7 read) and (5, 5) give the group 15
                            // total and 12 read.
                            long totalCounter = 0, readCounter = 0;

                            for (MerchantChatCounter counter : response) {

                                totalCounter += counter.allMessages;
                                readCounter += counter.readMessages;

                                // A returned merchant that is not stored locally still adds to the
                                // group totals but gets no counter row.
                                MerchantRealm merchantRealm = realm.where(MerchantRealm.class).equalTo("id", counter.merchantID).findFirst();

                                if (merchantRealm != null) {
                                    MerchantGroupChatCounterRealm counterRealm = merchantRealm.getChatCounter();

                                    // The counter row is created on first use and keyed by the
                                    // owner id. The managed object returned by copyToRealmOrUpdate
                                    // is the one that must be linked and then mutated.
                                    if (counterRealm == null) {
                                        counterRealm = new MerchantGroupChatCounterRealm();
                                        counterRealm.setId(counter.merchantID);
                                        counterRealm = realm.copyToRealmOrUpdate(counterRealm);
                                        merchantRealm.setChatCounter(counterRealm);
                                    }

                                    counterRealm.setAllMessages(counter.allMessages);
                                    counterRealm.setReadMessages(counter.readMessages);
                                }
                            }

                            if (group_id != null) {

                                GroupRealm groupRealm = realm.where(GroupRealm.class).equalTo("id", group_id).findFirst();

                                if (groupRealm != null) {

                                    MerchantGroupChatCounterRealm counterRealm = groupRealm.getChatCounter();

                                    if (counterRealm == null) {
                                        counterRealm = new MerchantGroupChatCounterRealm();
                                        counterRealm.setId(group_id);
                                        counterRealm = realm.copyToRealmOrUpdate(counterRealm);
                                        groupRealm.setChatCounter(counterRealm);
                                    }

                                    counterRealm.setAllMessages(totalCounter);
                                    counterRealm.setReadMessages(readCounter);
                                }
                            }
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {

                            // Releases the id the caller marked plus every merchant and group
                            // covered, and gives each the same fresh stamp.
                            process.remove(process_id);
                            long stamp = System.currentTimeMillis();

                            for (MerchantChatCounter counter : response) {
                                cache.put(counter.merchantID, stamp);
                                process.remove(counter.merchantID);
                            }

                            if (null != group_id) {
                                cache.put(group_id, stamp);
                                process.remove(group_id);
                            }

                            if (null != listener) {
                                listener.onDataRefreshed(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                process.remove(process_id);
            }
        }, false);
    }

    /**
     * Loads the merchant's chat and takes the counter entry that belongs to the current user. The
     * chat row is saved as well. If no entry matches, nothing is stored.
     */
    private void getCounterClub(final String merchant_id) {
        new GetChatMerchantCommand(null, merchant_id).execute(new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(final SkdChat response) {

                if (response != null && response.counters != null) {

                    for (ChatCounter counter : response.counters) {

                        if (counter.userID.equals(ARSStorage.getInstance().getUser().id)) {

                            Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {

                                    // The chat and the counter are written in one transaction, so
                                    // they commit together.
                                    realm.copyToRealmOrUpdate(ChatRealm.build(response, realm, null));

                                    MerchantRealm merchantRealm = realm.where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();

                                    if (merchantRealm != null) {
                                        MerchantGroupChatCounterRealm counterRealm = merchantRealm.getChatCounter();

                                        if (counterRealm == null) {
                                            counterRealm = new MerchantGroupChatCounterRealm();
                                            counterRealm.setId(merchant_id);
                                            counterRealm = realm.copyToRealmOrUpdate(counterRealm);
                                            merchantRealm.setChatCounter(counterRealm);
                                        }

                                        // The total comes from the chat and the read count from
                                        // this user's entry.
                                        counterRealm.setAllMessages(response.totalMessages);
                                        counterRealm.setReadMessages(counter.read);
                                    }
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {

                                    cache.put(merchant_id, System.currentTimeMillis());
                                    process.remove(merchant_id);
                                }
                            });

                            // Stops at the first match so only one transaction is started.
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode) {
                process.remove(merchant_id);
            }
        }, false);

    }

    /**
     * Drops the stamps for the merchant and its group so the next getCounter for either one
     * refetches. In-flight markers and stored counters are left as they are.
     */
    public void clearCache(String merchant_id) {

        cache.remove(merchant_id);

        MerchantRealm merchantRealm = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", merchant_id).findFirst();
        if (merchantRealm != null && merchantRealm.getGroup() != null) {
            cache.remove(merchantRealm.getGroup().getId());
        }
    }

    /**
     * Drops all stamps. Ids still in process continue to block calls.
     */
    public void clearCache() {
        cache.clear();
    }

    public static ChatsCountersManager getInstance() {
        return ourInstance;
    }

    private ChatsCountersManager() {
    }
}
