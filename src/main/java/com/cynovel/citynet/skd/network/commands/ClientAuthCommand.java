/*
 * Sends a merchant id and a session id to the clientAuth REST call, with no result body (Void).
 * The inner command is built in the constructor after super() and stored in the inherited
 * asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ClientAuthCommand extends BaseCheckPermissionCommand<Void>{

    public ClientAuthCommand(MainController mainController,
                             String merchant_id, String session_id) {
        super(mainController, null);
        asyncServerCommand = new ClientAuthInner(merchant_id, session_id);
    }

    private class ClientAuthInner extends ASyncServerCommand<Void> {
        private String merchant_id;
        private String session_id;

        public ClientAuthInner(String merchant_id, String session_id) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The observable is created only when getObservable is invoked, using the two ids
            // fixed at construction.
            return SKDRestService.getInstance().getSKDRestAPI()
                    .clientAuth(merchant_id, session_id);
        }
    }
}
