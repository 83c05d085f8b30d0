/*
 * Reads one client session through the REST service's QR lookup, keyed by merchant id and session
 * id, and the result is a ClientSession. The constructor passes the controller and a null to the
 * base class. It then stores an inner command, holding both ids, in the inherited
 * asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetSessionInfoQRCommand extends BaseCheckPermissionCommand<ClientSession> {

    public GetSessionInfoQRCommand(MainController mainController, String merchant_id, String session_id) {
        super(mainController, null);
        asyncServerCommand = new GetSessionInfoQR(merchant_id, session_id);
    }

    private class GetSessionInfoQR extends ASyncServerCommand<ClientSession> {
        private String merchant_id;
        private String session_id;

        public GetSessionInfoQR(String merchant_id, String session_id) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // The arguments match GetSessionInfoCommand, but they go to getSessionInfoQR instead,
            // so the two commands cannot be swapped for each other.
            return SKDRestService.getInstance().getSKDRestAPI().getSessionInfoQR(merchant_id, session_id);
        }
    }
}
