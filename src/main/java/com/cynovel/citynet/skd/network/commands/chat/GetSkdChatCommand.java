/*
 * Fetches one chat by chat_id as an SkdChat. The constructor gives the controller to the base
 * class and stores an inner command in asyncServerCommand, which holds chat_id and uses it when
 * getObservable builds the REST call.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetSkdChatCommand extends BaseCheckPermissionCommand<SkdChat> {
    public GetSkdChatCommand(MainController mainController, String chat_id) {
        super(mainController, null);
        asyncServerCommand = new GetSkdChatInner(chat_id);
    }

    private class GetSkdChatInner extends ASyncServerCommand<SkdChat> {
        private String chat_id;

        public GetSkdChatInner(String chat_id) {
            this.chat_id = chat_id;
        }

        @Override
        protected Observable<SkdChat> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getChat(chat_id);
        }
    }
}
