/*
 * Shows the chats of apps other than the club app, reusing everything from ChatsClubFragment
 * except the manager, the Realm filter and the title.
 */
package com.cynovel.citynet.skd.fragment.chat.merchant;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.manager.chat.BaseSkdChatsManager;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;
import com.cynovel.citynet.skd.manager.chat.OtherChatsManager;

import io.realm.RealmQuery;

/**
 * All of the current merchant's chats from other apps (web), newest first.
 */
public class ChatsWebFragment extends ChatsClubFragment {

    @Override
    protected BaseSkdChatsManager getChatsManager() {
        // Each instance of this screen gets the same shared manager object.
        return OtherChatsManager.getInstance();
    }

    @Override
    protected RealmQuery<ChatRealm> filter(RealmQuery<ChatRealm> query) {
        // The isNotNull condition keeps out chats with no app key, so only chats tagged with an
        // app other than the club app remain.
        return query.isNotNull("appKey").notEqualTo("appKey", ChatsFeedManager.CLUB_APP_KEY);
    }

    @Override
    public String getTitle() {
        return getString(R.string.chats_web);
    }
}
