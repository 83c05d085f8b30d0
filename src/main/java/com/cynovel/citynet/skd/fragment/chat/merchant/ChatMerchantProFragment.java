package com.cynovel.citynet.skd.fragment.chat.merchant;

import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.ChatRealm;
import com.cynovel.citynet.skd.fragment.chat.personal.ChatPersonalFragment;

/**
 * The merchant's side of a chat with a client: the toolbar shows the client, and every staff
 * member's message goes on the right.
 */
public class ChatMerchantProFragment extends ChatPersonalFragment {

    /**
     * The client owns the chat, so everything not from the owner is the merchant's.
     */
    @Override
    protected boolean isRightMessage(ChatMessageRealm message) {
        ChatRealm chat = Storage.getInstance().getRealm().where(ChatRealm.class).equalTo("id", chat_id).findFirst();
        if (chat == null || chat.getOwner() == null) {
            return super.isRightMessage(message);
        }
        return !chat.getOwner().equals(message.getUser().getId());
    }

    @Override
    public boolean allowBackPressed() {
        return true;
    }
}
