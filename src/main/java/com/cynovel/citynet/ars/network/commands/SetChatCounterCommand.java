/*
 * Sends a new counter value for one chat and gets the updated Chat back, through a command whose
 * base class also takes the controller. The chat id and body are held by the inner request until
 * getObservable builds the call.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetChatCounterCommand extends BaseCheckPermissionCommand<Chat> {

    public SetChatCounterCommand(MainController controller, String id, PostChatCounter postChatCounter) {
        super(controller, null);
        asyncServerCommand = new SetChatCounterInner(id, postChatCounter);
    }

    private class SetChatCounterInner extends ASyncServerCommand<Chat> {

        private String id;
        private PostChatCounter postChatCounter;

        public SetChatCounterInner(String id, PostChatCounter postChatCounter) {
            this.id = id;
            this.postChatCounter = postChatCounter;
        }

        @Override
        protected Observable<Chat> getObservable() {
            // The chat id goes first and the PostChatCounter body second, matching the order
            // setChatCounter takes them in.
            return ARSStorage.getInstance().getArsRestAPI().setChatCounter(id, postChatCounter);
        }
    }
}
