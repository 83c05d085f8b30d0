/*
 * Lists every stored chat with no merchant and a last message, newest first, paging more in
 * through the personal chat manager.
 */
package com.cynovel.citynet.skd.fragment.chat.personal_merchants;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.PersonalChatsManager;
import com.cynovel.citynet.skd.utils.Tools;

import io.realm.Sort;

public class PersonalChatsTabPage extends BaseChatsTabPage {

    @Override
    public String getTitle() {
        return Tools.getString(R.string.chats_personal);
    }

    @Override
    protected BaseSkdChatsManager getChatManager() {
        return PersonalChatsManager.getInstance();
    }

    @Override
    protected Adapter createAdapter() {
        // Unlike the merchant tab, no owner or staff filter applies here, so any merchant-less
        // chat in Realm with a lastMessage is shown.
        return new Adapter(Storage.getInstance().getRealm().where(ChatRealm.class)
                .isNull("merchant")
                .isNotNull("lastMessage")
                .sort("whenUpdated", Sort.DESCENDING)
                .findAll()
        );
    }
}
