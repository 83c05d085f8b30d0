/*
 * Asks the ARS REST API to create a chat and yields the Chat it returns, run under the auth
 * command base. The inner command takes no arguments, so every instance issues the same createChat
 * request.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateChatCommand extends BaseAuthCommand<Chat> {
    public CreateChatCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new CreateChatInner();
    }

    private class CreateChatInner extends ASyncServerCommand<Chat> {

        @Override
        protected Observable<Chat> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().createChat();
        }
    }
}
