/*
 * Updates the counter of one chat by sending a PostChatCounter body for chat_id, and returns the
 * chat as an SkdChat. The constructor gives the controller to the base class and stores the inner
 * command, holding chat_id and the body, in asyncServerCommand.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetChatCounterCommand extends BaseCheckPermissionCommand<SkdChat> {
    public SetChatCounterCommand(MainController mainController,
                                 String chat_id, PostChatCounter counter) {
        super(mainController, null);
        asyncServerCommand = new SetChatCounterInner(chat_id, counter);
    }

    private class SetChatCounterInner extends ASyncServerCommand<SkdChat> {
        private String chat_id;
        private PostChatCounter postChatCounter;

        public SetChatCounterInner(String chat_id, PostChatCounter postChatCounter) {
            this.chat_id = chat_id;
            this.postChatCounter = postChatCounter;
        }

        @Override
        protected Observable<SkdChat> getObservable() {
            // Both values are sent as given at construction; the reply is typed as the whole chat
            // rather than the counter alone.
            return SKDRestService.getInstance().getSKDRestAPI().setChatCounter(chat_id, postChatCounter);
        }
    }

}
