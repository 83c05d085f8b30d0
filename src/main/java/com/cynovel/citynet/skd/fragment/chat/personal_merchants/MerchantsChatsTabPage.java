/*
 * Lists the signed-in user's non-staff chats that have a merchant and a last message, newest
 * first, and pages more in through the merchant chat manager.
 */
package com.cynovel.citynet.skd.fragment.chat.personal_merchants;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.MerchantsChatsManager;
import com.cynovel.citynet.skd.utils.Tools;

import io.realm.Sort;

public class MerchantsChatsTabPage extends BaseChatsTabPage {

    @Override
    public String getTitle() {
        return Tools.getString(R.string.chats_places);
    }

    @Override
    protected BaseSkdChatsManager getChatManager() {
        return MerchantsChatsManager.getInstance();
    }

    @Override
    protected Adapter createAdapter() {
        // The owner filter reads the current user's id when the adapter is built, so the list
        // stays bound to whoever was signed in when the page was inflated.
        return new Adapter(Storage.getInstance().getRealm().where(ChatRealm.class)
                .isNotNull("merchant")
                .equalTo("staff", false)
                .equalTo("owner", ARSStorage.getInstance().getUser().id)
                .isNotNull("lastMessage")
                .sort("whenUpdated", Sort.DESCENDING)
                .findAll()
        );
    }

}
