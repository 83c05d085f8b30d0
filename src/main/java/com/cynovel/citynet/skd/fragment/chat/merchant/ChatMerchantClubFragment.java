/*
 * Shows the merchant of a customer chat in the toolbar, loading the merchant from the server when
 * the local Realm does not hold it yet.
 */
package com.cynovel.citynet.skd.fragment.chat.merchant;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.data.model.realm.LangStringRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatPersonalFragment;
import com.cynovel.citynet.skd.manager.MerchantsManager;
import com.cynovel.citynet.skd.manager.OnDataRefreshedListener;
import com.cynovel.citynet.skd.utils.MerchantHelper;

/**
 * The customer's chat with a merchant: a personal chat whose toolbar shows the merchant.
 */
public class ChatMerchantClubFragment extends ChatPersonalFragment {

    /**
     * Merchant name and card image. An unknown merchant is loaded first, then shown.
     */
    @Override
    protected void setupToolbar() {
        // chat_id comes from ChatPersonalFragment; with no stored chat or no merchant on it, the
        // toolbar is left unchanged.
        ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();
        if (chat == null || chat.getMerchant() == null) {
            return;
        }
        MerchantRealm merchant = Storage.getInstance().getRealm().where(MerchantRealm.class).equalTo("id", chat.getMerchant()).findFirst();
        if (merchant == null) {
            // The fetch result is not used directly: on success setupToolbar runs again and finds
            // the merchant in Realm.
            MerchantsManager.getInstance().getMerchant(chat.getMerchant(), new OnDataRefreshedListener() {
                @Override
                public void onDataRefreshed(boolean error) {
                    // An error, or a fragment already detached from its activity, leaves the
                    // toolbar as it was.
                    if (!error && isAdded()) {
                        setupToolbar();
                    }
                }
            });
            return;
        }
        // The merchant name is a localised string, resolved for the current language.
        tvTitle.setText(LangStringRealm.getString(merchant.getName()));
        MerchantHelper.loadMerchantCardImage(merchant, imgChatAvatar);
    }
}
