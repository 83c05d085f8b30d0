/*
 * Polls the server for transfers and gifts and keeps the ones the user should see in an id-keyed
 * cache. It then shows that cache one dialog at a time. run starts runClub and runPro, and their
 * reply handlers add new entries and call showDialogs. showDialogs opens a dialog for one entry
 * and sets dialogShow, so later calls do nothing until onTransferReceived clears it 300 ms after a
 * dialog reports back, drops the shown entry and shows the next. The outgoing-transfer and
 * staff-gift polls only queue items updated after a time kept in prefs, and each non-empty reply
 * moves that time forward.
 */
package com.cynovel.citynet.skd.manager;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Params;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.dialog.GiftReceiveDialog;
import com.cynovel.citynet.skd.dialog.TransferInfoDialog;
import com.cynovel.citynet.skd.dialog.TransferReceiveDialog;
import com.cynovel.citynet.skd.network.commands.gift.GetGiftsCommand;
import com.cynovel.citynet.skd.network.commands.gift.GetStaffGiftsCommand;
import com.cynovel.citynet.skd.network.commands.transfer.GetTransfersInCommand;
import com.cynovel.citynet.skd.network.commands.transfer.GetTransfersOutCommand;
import com.cynovel.citynet.skd.utils.ClientSessionHelper;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TransfersManager implements TransferReceiveDialog.TransferReceiveListener {

    private static final TransfersManager ourInstance = new TransfersManager();

    /**
     * True while a queued dialog is open, so showDialogs shows only one at a time; only the
     * delayed task in onTransferReceived sets it back to false.
     */
    private boolean dialogShow = false;
    private MainController controller;
    /**
     * Id of the transfer or gift whose dialog was opened last; onTransferReceived removes this key
     * so the same item is not shown again.
     */
    private String current = null;

    /**
     * Queue entry: every place that creates one sets exactly one of balance or gift, so
     * showDialogs runs just one of its two branches per entry.
     */
    private static class CacheItem{
        public TransferMerchantClientBalance balance = null;
        public MerchantGift gift = null;
    }

    public static TransfersManager getInstance() {
        return ourInstance;
    }
    /**
     * Pending items keyed by transfer or gift id. A key already present is never overwritten, so
     * an item returned by several polls is queued once, and so is a gift whose id equals a
     * transfer's.
     */
    private HashMap<String, CacheItem> cache = new HashMap<>();

    private TransfersManager() {
    }

    public MainController getController() {
        return controller;
    }

    public void setController(MainController controller) {
        this.controller = controller;
    }

    /**
     * The dialogs opened here get this object as their listener. The delayed task frees the dialog
     * slot and moves to the next item whatever merchant_id is. With a merchant id, it also opens a
     * client session for the user's first auth phone. When both session and token come back, the
     * token is saved in prefs, the merchant id and session are stored, and screen 402 opens with
     * the token.
     */
    @Override
    public void onTransferReceived(final String merchant_id) {
        CommonsTools.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogShow = false;
                cache.remove(current);
                showDialogs();
            }
        }, 300);
        if(merchant_id!=null){
            // Requires a stored user with at least one auth phone.
            String userPhone = ARSStorage.getInstance().getUser().authPhones.get(0).number;
            ClientSessionHelper.getSession(controller, userPhone, merchant_id, null, new ClientSessionHelper.ClientSessionListener() {
                @Override
                public void onSessionCreated(ClientSession session, String token) {
                    // A null session or token leaves all state as it was and opens no screen.
                    if(session!=null&&token!=null){
                        Prefs.get().edit().putString(Params.PREF_MERCHANT_SESSION, token).commit();
                        Storage.getInstance().setMerchantId(merchant_id);
                        Storage.getInstance().setClientSession(session);
                        controller.showScreen(402, Args.createIdBundle(token));
                    }
                }
            });
        }
    }

    private void showDialogs(){
        // Nothing is shown without a controller, with an empty queue, or while a dialog is open;
        // in those cases the queue waits for the next call.
        if(controller==null||cache.size()==0||dialogShow)return;
        // HashMap iteration order is unspecified, so the entry shown is not necessarily the first
        // one added.
        Iterator<String>it = cache.keySet().iterator();
        if(it.hasNext()){
            String key = it.next();
            CacheItem item = cache.get(key);

            // The status picks the dialog: null opens the receive dialog, while declined or
            // accepted, the statuses the out-transfer poll asks for, opens the info dialog.
            if(item.balance!=null){
                current = item.balance.id;
                dialogShow = true;
                    if(item.balance.status==null){
                        new TransferReceiveDialog()
                                .listener(this)
                        .balance(item.balance)
                                .show(controller.getAppCompatActivity());
                    }
                    else if(item.balance.status.equals("declined")||item.balance.status.equals("accepted")){
                        new TransferInfoDialog()
                        .listener(this)
                        .balance(item.balance)
                                .show(controller.getAppCompatActivity());
                    }
            }

            // Gifts follow the same rule: null status opens the gift receive dialog, and declined
            // or accepted, as requested by the staff gift poll, opens the info dialog.
            if(item.gift!=null){
                current = item.gift.id;
                dialogShow = true;
                    if(item.gift.status==null){
                        new GiftReceiveDialog()
                                .listener(this)
                        .gift(item.gift)
                                .show(controller.getAppCompatActivity());
                    }
                    else if(item.gift.status.equals("declined")||item.gift.status.equals("accepted")){
                        new TransferInfoDialog()
                        .listener(this)
                        .gift(item.gift)
                                .show(controller.getAppCompatActivity());
                    }
            }

        }
    }

    /**
     * Starts three independent requests whose replies may arrive in any order: incoming transfers,
     * gifts, and outgoing transfers declined or accepted since the stored time. Each success
     * merges into the cache, and failures are ignored.
     */
    public void runClub(){
        new GetTransfersInCommand(controller, "null").execute(new ASyncServerResponseHandler<List<TransferMerchantClientBalance>>() {
            @Override
            public void onSuccess(List<TransferMerchantClientBalance> result) {
                // A reply that arrives after the controller was cleared is dropped without
                // touching the cache.
                if(controller==null)return;
                if(result!=null&&result.size()>0){
                    for(TransferMerchantClientBalance t: result){
                        if(cache.containsKey(t.id))continue;
                        else {
                            CacheItem item = new CacheItem();
                            item.balance = t;
                            cache.put(t.id, item);
                        }
                    }
                }
                // Called even when nothing new was added; showDialogs returns at once on an empty
                // queue or an open dialog.
                showDialogs();
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {

            }
        }, false);

        new GetGiftsCommand(controller, "null").execute(new ASyncServerResponseHandler<List<MerchantGift>>() {
            @Override
            public void onSuccess(List<MerchantGift> result) {
                if(controller==null)return;
                if(result!=null&&result.size()>0){
                    for(MerchantGift m: result){
                        if(cache.containsKey(m.id))continue;
                        else {
                            CacheItem i = new CacheItem();
                            i.gift = m;
                            cache.put(m.id, i);
                        }
                    }
                }
                showDialogs();
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {

            }
        }, false);

        // -1 means no time has been stored yet, which the reply handler treats as the first run.
        final long startTime = Prefs.get().getLong(Params.PREF_TRANSFER_DECLINED_TIME, -1);
        Tools.log("outtransfer time = "+startTime);
        new GetTransfersOutCommand(controller, "declined,accepted", startTime).execute(new ASyncServerResponseHandler<List<TransferMerchantClientBalance>>() {
            @Override
            public void onSuccess(List<TransferMerchantClientBalance> result) {
                Tools.log("outtransfer response "+(result!=null?result.size():0));
                if(result!=null&&result.size()!=0){
                    long oldTime = Prefs.get().getLong(Params.PREF_TRANSFER_DECLINED_TIME, -1);
                    // Example: on the first run the stored time is -1, so nothing is queued and
                    // only the time is saved. Later, with a stored time of 200 and items updated
                    // at 100 and 250, only the 250 item is queued.
                    if(oldTime>-1) {//ignore if this is first run
                        String key;
                        for(TransferMerchantClientBalance transferMerchantClientBalance:result){
                            if(transferMerchantClientBalance.whenUpdated>oldTime){
                                key = transferMerchantClientBalance.id;
                                if(cache.containsKey(key))continue;
                                else{
                                    CacheItem i = new CacheItem();
                                    i.balance = transferMerchantClientBalance;
                                    cache.put(transferMerchantClientBalance.id, i);
                                }
                            }
                        }
                        showDialogs();
                    }
                    // The first element's whenUpdated becomes the new threshold for both the next
                    // request and the next filter.
                    Prefs.get().edit().putLong(Params.PREF_TRANSFER_DECLINED_TIME, result.get(0).whenUpdated).commit();
                }else{
                    // An empty first reply stores 0, so the next non-empty reply is not treated as
                    // a first run and queues every item updated after 0.
                    if(startTime==-1){
                        Prefs.get().edit().putLong(Params.PREF_TRANSFER_DECLINED_TIME, 0).commit();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        }, false);
    }

    /**
     * Uses the same threshold scheme as the out-transfer poll, but for staff gifts and under its
     * own pref key; it is started only from run.
     */
    private void runPro(){
        final long startTime = Prefs.get().getLong(Params.PREF_GIFT_DECLINED_TIME, -1);
        Tools.log("outtransfer time = "+startTime);
        new GetStaffGiftsCommand(controller, "declined,accepted", startTime).execute(new ASyncServerResponseHandler<List<MerchantGift>>() {
            @Override
            public void onSuccess(List<MerchantGift> result) {
                Tools.log("outtransfer response "+(result!=null?result.size():0));
                if(result!=null&&result.size()!=0){
                    long oldTime = Prefs.get().getLong(Params.PREF_GIFT_DECLINED_TIME, -1);
                    if(oldTime>-1) {//ignore if this is first run
                        String key;
                        for(MerchantGift m:result){
                            if(m.whenUpdated>oldTime){
                                key = m.id;
                                if(cache.containsKey(key))continue;
                                else{
                                    CacheItem i = new CacheItem();
                                    i.gift = m;
                                    cache.put(m.id, i);
                                }
                            }
                        }
                        showDialogs();
                    }
                    Prefs.get().edit().putLong(Params.PREF_GIFT_DECLINED_TIME, result.get(0).whenUpdated).commit();
                }else{
                    if(startTime==-1){
                        Prefs.get().edit().putLong(Params.PREF_GIFT_DECLINED_TIME, 0).commit();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode) {
            }
        }, false);
    }

    /**
     * Without a controller neither poll starts; otherwise both start at once and neither waits for
     * the other.
     */
    public void run(){
        if(controller==null)return;
        runClub();
        runPro();
    }
}
