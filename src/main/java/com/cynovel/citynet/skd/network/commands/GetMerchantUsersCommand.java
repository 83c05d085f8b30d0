/*
 * Fetches the MerchantUser list for one merchant id from the SKD REST API, passing a nullable
 * assistant flag along. The wrapper passes the controller to the permission-checking base. The
 * private inner command derives an extra Integer argument from the flag when getObservable runs.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantUsersCommand extends BaseCheckPermissionCommand<List<MerchantUser>> {

    public GetMerchantUsersCommand(MainController controller, String id, Boolean assistant) {
        super(controller, null);
        asyncServerCommand = new GetMerchantUsersInner(id, assistant);
    }

    private class GetMerchantUsersInner extends ASyncServerCommand<List<MerchantUser>> {
        private String id;
        private Boolean assistant;

        public GetMerchantUsersInner(String id, Boolean assistant) {
            this.id = id;
            this.assistant = assistant;
        }

        @Override
        protected Observable<List<MerchantUser>> getObservable() {
            // ass depends only on whether assistant is null, not on its value. True or false both
            // give 1, and null gives null. Both the Boolean and this Integer are passed on.
            Integer ass = assistant != null? 1: null;
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantUsers(id, assistant, ass);
        }
    }
}
