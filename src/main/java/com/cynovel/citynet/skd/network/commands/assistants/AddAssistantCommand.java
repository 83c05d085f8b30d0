/*
 * Sends a request that links an assistant, identified by ars_id, to a merchant; the result type is
 * Void, so no response body is mapped.
 */
package com.cynovel.citynet.skd.network.commands.assistants;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddAssistantCommand extends BaseCheckPermissionCommand<Void> {
    public AddAssistantCommand(MainController mainController,
                               String merchant_id, String ars_id) {
        super(mainController, null);
        // The base class receives the controller and null as its second argument, while the
        // request itself lives in the inner command stored in the inherited asyncServerCommand
        // field.
        asyncServerCommand = new AddAssistantInner(merchant_id, ars_id);
    }

    private class AddAssistantInner extends ASyncServerCommand<Void> {
        private String merchant_id;
        private String ars_id;

        public AddAssistantInner(String merchant_id, String ars_id) {
            this.merchant_id = merchant_id;
            this.ars_id = ars_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().addAssistant(merchant_id, ars_id);
        }
    }
}
