package com.cynovel.citynet.skd.fragment.chat.merchant;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.realm.ChatCounterRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMerchantCommand;
import com.cynovel.citynet.skd.network.commands.chat.GetChatMerchantStaffCommand;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;

import io.realm.Realm;

/**
 * Merchant chats: the customer's chat with a merchant, the merchant's staff chat and the unread
 * count of a merchant chat.
 */
public class MerchantChatHelper {

    /**
     * Gets the user's chat with the merchant, stores it and opens it (screen 403).
     */
    public static void getChatMerchant(final MainController mc, String merchant_id) {
        mc.showActivityProgress();
        new GetChatMerchantCommand(mc, merchant_id).execute(new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(final SkdChat data) {
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(ChatRealm.build(data, realm, null));
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        mc.hideActivityProgress();
                        mc.showScreen(403, Args.createIdBundle(data.id));
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        mc.hideActivityProgress();
                        mc.showError(null, Tools.getString(R.string.error_general));
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int responceCode) {
                mc.hideActivityProgress();
                mc.showError(null, Tools.getCommonErrorString(responceCode));
            }
        }, false);
    }

    /**
     * Gets the merchant's staff chat, stores it and makes it the merchant's company feed row. The
     * listener gets true on any failure.
     */
    public static void getChatMerchantStaff(MainController mc, String merchant_id, final OnDataRefreshedListener listener) {
        new GetChatMerchantStaffCommand(mc, merchant_id).execute(new ASyncServerResponseHandler<SkdChat>() {
            @Override
            public void onSuccess(final SkdChat data) {
                if (data == null) {
                    if (listener != null) listener.onDataRefreshed(true);
                    return;
                }
                Storage.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        ChatsFeedManager.getInstance().buildCompanyChat(realm, realm.copyToRealmOrUpdate(ChatRealm.build(data, realm, null)));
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
            public void onFailure(Throwable e, int responceCode) {
                if (listener != null) listener.onDataRefreshed(true);
            }
        }, false);
    }

    /**
     * Total minus the user's read count. A user who has never read the chat gets every message,
     * but only if the chat changed after lastRead (e.g. when the user joined the merchant).
     */
    public static long getUnreadMerchantChatMessages(ChatRealm chatRealm, long lastRead) {
        ChatCounterRealm counter = chatRealm.getCounters() == null ? null :
                chatRealm.getCounters().where().equalTo("userID", ARSStorage.getInstance().getUser().id).findFirst();
        if (counter != null) {
            return chatRealm.getTotalMessages() - counter.getRead();
        }
        return chatRealm.getWhenUpdated() > lastRead ? chatRealm.getTotalMessages() : 0;
    }
}
