/*
 * Fetches the messages of one chat as a list of ChatMessage under the permission-checking command
 * base. The chat id, first and max given to the constructor are kept in the inner command and
 * passed to getChatMessages only when its observable is requested.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetChatMessagesCommand extends BaseCheckPermissionCommand<List<ChatMessage>> {
    public GetChatMessagesCommand(MainController controller, String chat_id, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMessagesInner(chat_id, first, max);
    }

    private class GetMessagesInner extends ASyncServerCommand<List<ChatMessage>> {
        private String chat_id;
        private long first;
        private long max;

        public GetMessagesInner(String chat_id, long first, long max) {
            this.chat_id = chat_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<ChatMessage>> getObservable() {
            // The two strings are fixed. Only the chat id and the first and max values vary per
            // instance.
            return ARSStorage.getInstance().getArsRestAPI().getChatMessages(chat_id, "whenUpdated", "desc", first, max);
        }
    }
}
