/*
 * Requests an AllMessages result from the ARS getChatCount endpoint under the permission-checking
 * command base. The inner command holds no state, so every instance issues the same request, and
 * the result depends only on what the API returns.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.AllMessages;
import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetChatCountCommand extends BaseCheckPermissionCommand<AllMessages> {
    public GetChatCountCommand(MainController controller) {
        super(controller, null);
        asyncServerCommand = new GetChatCountInner();
    }

    private class GetChatCountInner extends ASyncServerCommand<AllMessages> {
        public GetChatCountInner() {
        }

        @Override
        protected Observable<AllMessages> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().getChatCount();
        }
    }
}
