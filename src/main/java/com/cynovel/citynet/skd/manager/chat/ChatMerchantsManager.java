/*
 * Requests each merchant from MerchantsManager at most once: an id is recorded before the request
 * and forgotten only if the request reports an error, so failed lookups can be retried while
 * successful or pending ones are skipped.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;

import java.util.HashSet;

public class ChatMerchantsManager {

    private static final ChatMerchantsManager ourInstance = new ChatMerchantsManager();
    private HashSet<String> merchants = new HashSet<>();

    private ChatMerchantsManager() {

    }

    public void getMerchant(final String merchant_id) {
        if (merchants.contains(merchant_id)) {
            return;
        }
        merchants.add(merchant_id);
        MerchantsManager.getInstance().getMerchant(merchant_id, new OnDataRefreshedListener() {
            @Override
            public void onDataRefreshed(boolean error) {
                if (error) merchants.remove(merchant_id);
            }
        });
    }

    public static ChatMerchantsManager getInstance() {
        return ourInstance;
    }
}
