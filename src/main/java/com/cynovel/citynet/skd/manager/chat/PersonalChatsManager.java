/*
 * Singleton BaseSkdChatsManager hook set for personal chats: requests type code 0 for the merchant
 * and hands feed building to FeedManager rather than ChatsFeedManager.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.manager.FeedManager;
import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;

import io.realm.Realm;

public class PersonalChatsManager extends BaseSkdChatsManager {

    private static final PersonalChatsManager ourInstance = new PersonalChatsManager();

    @Override
    protected GetSkdChatsCommand getChatsCommand(String merchant_id, long from, long to) {
        // Type code 0 selects personal chats in the request.
        return new GetSkdChatsCommand(null, 0, merchant_id, from, to);
    }

    public static PersonalChatsManager getInstance() {
        return ourInstance;
    }

    private PersonalChatsManager() {
        super();
    }

    /**
     * The newest personal chats become the PRO feed's chat rows.
     */
    @Override
    protected void buildChatFeed(Realm realm) {
        FeedManager.getInstance().buildChatProFeed(realm);
    }

}
