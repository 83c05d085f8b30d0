/*
 * Singleton BaseSkdChatsManager hook set that requests chats with type code 4; its feed hook is
 * empty, so these chats add no feed rows.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;

import io.realm.Realm;

public class PersonalMerchantsChatsManager extends BaseSkdChatsManager {

    private static final PersonalMerchantsChatsManager ourInstance = new PersonalMerchantsChatsManager();

    @Override
    protected GetSkdChatsCommand getChatsCommand(String merchant_id, long from, long to) {
        return new GetSkdChatsCommand(null, 4, merchant_id, from, to);
    }

    public static PersonalMerchantsChatsManager getInstance() {
        return ourInstance;
    }

    private PersonalMerchantsChatsManager() {
        super();
    }

    /**
     * Nothing is written to any feed for these chats.
     */
    @Override
    protected void buildChatFeed(Realm realm) {

    }

}
