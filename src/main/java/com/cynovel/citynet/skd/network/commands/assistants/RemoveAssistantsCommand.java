/*
 * Sends a request that removes assistants for one merchant, given only its merchant_id; the result
 * type is Void, so nothing is read from the reply.
 */
package com.cynovel.citynet.skd.network.commands.assistants;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class RemoveAssistantsCommand extends BaseCheckPermissionCommand<Void> {
    public RemoveAssistantsCommand(MainController mainController, String merchant_id) {
        super(mainController, null);
        asyncServerCommand = new RemoveAssistantsInner(merchant_id);
    }

    private class RemoveAssistantsInner extends ASyncServerCommand<Void> {
        private String merchant_id;

        public RemoveAssistantsInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The call is built from the merchant_id captured at construction, so each command
            // instance targets one merchant; no assistant id is sent.
            return SKDRestService.getInstance().getSKDRestAPI().removeAssistants(merchant_id);
        }
    }
}
