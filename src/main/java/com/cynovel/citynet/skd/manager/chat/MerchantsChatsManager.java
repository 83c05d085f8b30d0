/*
 * Singleton BaseSkdChatsManager hook set that requests chats with type code 3; its feed hook is
 * empty.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;

import io.realm.Realm;

public class MerchantsChatsManager extends BaseSkdChatsManager {

    private static final MerchantsChatsManager ourInstance = new MerchantsChatsManager();

    @Override
    protected GetSkdChatsCommand getChatsCommand(String merchant_id, long from, long to) {
        return new GetSkdChatsCommand(null, 3, merchant_id, from, to);
    }

    public static MerchantsChatsManager getInstance() {
        return ourInstance;
    }

    private MerchantsChatsManager() {
        super();
    }

    /**
     * No feed rows are built from these chats.
     */
    @Override
    protected void buildChatFeed(Realm realm) {

    }
}
