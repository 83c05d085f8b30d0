/*
 * Opens the right chat screen for the current user. Chat admins get screen 102, and everyone else
 * gets screen 70 for their chat, taken from Storage or fetched asynchronously from the chat
 * manager.
 */
package com.cynovel.citynet.skd.utils;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.skd.data.Args;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.manager.chat.ChatManager;
import com.cynovel.commons.controller.MainController;

public class ChatHelper {

    public static void showChat(final MainController controller) {
        if (ARSStorage.getInstance().getUser().isChatAdmin()) {
            controller.showScreen(102, null);
        } else {
            Chat chat = Storage.getInstance().getChat();
            if (chat != null) {
                controller.showScreen(70, Args.createIdBundle(chat.id));
            } else {
                // When no chat is stored, the manager is asked for one. A null result opens
                // nothing and shows no error.
                Tools.getSKDApplication().getChatManager().getUserChar(controller, new ChatManager.UserChatListener() {
                    @Override
                    public void onUserChatReceived(Chat chat) {
                        if (chat != null) {
                            controller.showScreen(70, Args.createIdBundle(chat.id));
                        }
                    }
                });
            }
        }
    }
}
