/*
 * Reads one client session by merchant id and session id through the REST API accessor, and the
 * result is a ClientSession. The constructor passes the controller and a null to the base class.
 * It then puts an inner command, holding both ids, in the inherited asyncServerCommand field, and
 * that command builds the call.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetSessionInfoCommand extends BaseCheckPermissionCommand<ClientSession> {

    public GetSessionInfoCommand(MainController mainController, String merchant_id, String session_id) {
        super(mainController, null);
        asyncServerCommand = new GetSessionInfoInner(merchant_id, session_id);
    }

    private class GetSessionInfoInner extends ASyncServerCommand<ClientSession> {
        private String merchant_id;
        private String session_id;

        public GetSessionInfoInner(String merchant_id, String session_id) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // Only the two ids are sent, with no agent value, which sets this apart from
            // GetClientSessionCommand.
            return SKDRestService.getInstance().getSKDRestAPI().getSessionInfo(merchant_id, session_id);
        }
    }
}
