/*
 * Creates a personal chat on the server from a PostCreateChat body and yields the created SkdChat.
 * The constructor passes the controller to the base class and stores an inner command in
 * asyncServerCommand; that inner command keeps the body and sends it unchanged when getObservable
 * is called.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.PostCreateChat;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreatePersonalChatCommand extends BaseCheckPermissionCommand<SkdChat> {
    public CreatePersonalChatCommand(MainController mainController, PostCreateChat chat) {
        super(mainController, null);
        asyncServerCommand = new CreatePersonalChatInner(chat);
    }

    private class CreatePersonalChatInner extends ASyncServerCommand<SkdChat> {
        private PostCreateChat postCreateChat;

        public CreatePersonalChatInner(PostCreateChat postCreateChat) {
            this.postCreateChat = postCreateChat;
        }

        @Override
        protected Observable<SkdChat> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().createPersonalChat(postCreateChat);
        }
    }
}
