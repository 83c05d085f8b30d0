/*
 * Fetches a chat's messages under the LastModifiedAsyncCommand base, keeping the whole Retrofit
 * Response rather than the bare list. The inner command stores the chat id, first and max, and
 * sends them with whenUpdated and desc when its observable is requested.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.network.LastModifiedAsyncCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import retrofit2.Response;

import rx.Observable;

public class GetMessagesCommand extends LastModifiedAsyncCommand<List<ChatMessage>> {
    public GetMessagesCommand(MainController controller, String chat_id, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMessagesInner(chat_id, first, max);
    }

    /**
     * The inner type wraps the list in retrofit2.Response, so status and headers reach the outer
     * command. The outer command's own type parameter is the plain list.
     */
    private class GetMessagesInner extends ASyncServerCommand<Response<List<ChatMessage>>> {
        private String chat_id;
        private long first;
        private long max;

        public GetMessagesInner(String chat_id, long first, long max) {
            this.chat_id = chat_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<Response<List<ChatMessage>>> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getMessages(chat_id, "whenUpdated", "desc", first, max);
        }
    }
}
