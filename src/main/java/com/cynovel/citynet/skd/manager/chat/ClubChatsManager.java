/*
 * Singleton BaseSkdChatsManager hook set for club chats: requests chats with type code 1 for a
 * merchant and rebuilds the club feed section from the stored chats.
 */
package com.cynovel.citynet.skd.manager.chat;

import com.cynovel.citynet.skd.network.commands.chat.GetSkdChatsCommand;

import io.realm.Realm;

public class ClubChatsManager extends BaseSkdChatsManager {

    private static final ClubChatsManager ourInstance = new ClubChatsManager();

    @Override
    protected GetSkdChatsCommand getChatsCommand(String merchant_id, long from, long to) {
        return new GetSkdChatsCommand(null, 1, merchant_id, from, to);
    }

    @Override
    protected void buildChatFeed(Realm realm) {
        // merchant_id is the inherited field of the base manager.
        ChatsFeedManager.getInstance().buildClubFeed(realm, merchant_id);
    }

    public static ClubChatsManager getInstance() {
        return ourInstance;
    }

    private ClubChatsManager() {
        super();
    }

}
