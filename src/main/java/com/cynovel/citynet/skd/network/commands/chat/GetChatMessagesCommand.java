/*
 * Loads a page of messages for one chat as a list of SkdChatMessage; the constructor hands
 * chat_id, first and max to the inner command stored in asyncServerCommand.
 */
package com.cynovel.citynet.skd.network.commands.chat;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetChatMessagesCommand extends BaseCheckPermissionCommand<List<SkdChatMessage>> {
    public GetChatMessagesCommand(MainController mainController,
                                  String chat_id, long first, long max ) {
        super(mainController, null);
        asyncServerCommand = new GetMessagesInner(chat_id, first, max);
    }

    private class GetMessagesInner extends ASyncServerCommand<List<SkdChatMessage>> {
        private String chat_id;
        private long first;
        private long max;

        public GetMessagesInner(String chat_id, long first, long max) {
            this.chat_id = chat_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<SkdChatMessage>> getObservable() {
            // The sort field and direction are fixed, so messages come ordered by whenUpdated
            // descending; first and max are passed through unchanged, with no check on their
            // range.
            return SKDRestService.getInstance().getSKDRestAPI().getChatMessages(chat_id, "whenUpdated", "desc", first, max);
        }
    }

}
