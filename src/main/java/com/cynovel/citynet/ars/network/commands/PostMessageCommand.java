/*
 * Posts a PostMessage to one chat through the ARS REST API under the auth command base, and yields
 * the ChatMessage the server returns. The chat id and message are held by the inner command until
 * its observable is requested.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class PostMessageCommand extends BaseAuthCommand<ChatMessage> {
    public PostMessageCommand(MainController controller, String chat_id, PostMessage postMessage) {
        super(controller, null);
        asyncServerCommand = new PostMessageInner(chat_id, postMessage);
    }

    private class PostMessageInner extends ASyncServerCommand<ChatMessage> {
        /**
         * The constructor overwrites these null initializers, so both fields hold whatever the
         * caller passed, null included.
         */
        private String chat_id = null;
        private PostMessage postMessage = null;

        public PostMessageInner(String chat_id, PostMessage postMessage) {
            this.chat_id = chat_id;
            this.postMessage = postMessage;
        }

        @Override
        protected Observable<ChatMessage> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().postMessage(chat_id, postMessage);
        }
    }
}
