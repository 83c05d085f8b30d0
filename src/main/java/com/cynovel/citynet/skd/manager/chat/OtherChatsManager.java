/*
 * Singleton BaseSkdChatsManager hook set for web chats: requests type code 2 and rebuilds the web
 * feed section, which covers non-club appKeys, for the merchant.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;

import io.realm.Realm;

public class OtherChatsManager extends BaseSkdChatsManager {

    private static final OtherChatsManager ourInstance = new OtherChatsManager();

    @Override
    protected GetSkdChatsCommand getChatsCommand(String merchant_id, long from, long to) {
        return new GetSkdChatsCommand(null, 2, merchant_id, from, to);
    }

    @Override
    protected void buildChatFeed(Realm realm) {
        ChatsFeedManager.getInstance().buildWebFeed(realm, merchant_id);
    }

    public static OtherChatsManager getInstance() {
        return ourInstance;
    }

    private OtherChatsManager() {
        super();
    }
}
