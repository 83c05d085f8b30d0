/*
 * Lists every stored chat that has a last message, newest first, where the chat either has no
 * merchant or is a non-staff chat owned by the signed-in user; more chats are paged in through the
 * combined personal-and-merchant chat manager.
 */
package com.cynovel.citynet.skd.fragment.chat.personal_merchants;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.PersonalMerchantsChatsManager;
import com.cynovel.citynet.skd.utils.Tools;

import io.realm.Sort;

public class AllChatsTabPage extends BaseChatsTabPage {

    @Override
    public String getTitle() {
        return Tools.getString(R.string.chats_all);
    }

    @Override
    protected BaseSkdChatsManager getChatManager() {
        return PersonalMerchantsChatsManager.getInstance();
    }

    @Override
    protected Adapter createAdapter() {
        // The second group adds only chats that have a merchant beyond what the first branch
        // matches, so the result equals the union of the personal and merchant tabs' queries;
        // chats without a lastMessage stay hidden.
        return new Adapter(Storage.getInstance().getRealm().where(ChatRealm.class)
                .beginGroup()
                    .isNull("merchant")
                    .or().beginGroup()
                        .equalTo("staff", false)
                        .equalTo("owner", ARSStorage.getInstance().getUser().id)
                    .endGroup()
                .endGroup()
                .isNotNull("lastMessage")
                .sort("whenUpdated", Sort.DESCENDING)
                .findAll()
        );
    }
}
