/*
 * Posts a message to one chat and returns the stored SkdChatMessage. Unlike the other chat
 * commands here, it extends BaseAuthCommand rather than BaseCheckPermissionCommand; the
 * constructor still passes the controller and null to super and puts the inner command in
 * asyncServerCommand.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class PostMessageCommand extends BaseAuthCommand<SkdChatMessage> {

    public PostMessageCommand(MainController mainController,
                            String chat_id,
                            PostMessage message) {
        super(mainController, null);
        asyncServerCommand = new PostMessageInner(chat_id, message);
    }

    private class PostMessageInner extends ASyncServerCommand<SkdChatMessage> {
        /**
         * Both fields start as null and are replaced in the constructor, so getObservable sends
         * whatever chat_id and message were given.
         */
        private String chat_id = null;
        private PostMessage postMessage = null;

        public PostMessageInner(String chat_id, PostMessage message) {
            this.chat_id = chat_id;
            this.postMessage = message;
        }

        @Override
        protected Observable<SkdChatMessage> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().postMessage(chat_id, postMessage);
        }
    }
}
