/*
 * Reads one client session through the front API accessor, keyed by merchant id, session id and an
 * agent string. The constructor passes the controller and a null to the base class. It then stores
 * an inner command, holding all three values, in the inherited asyncServerCommand field, and that
 * command builds the request.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetClientSessionCommand extends BaseCheckPermissionCommand<ClientSession> {

    public GetClientSessionCommand(MainController mainController, String merchant_id, String session_id, String agent) {
        super(mainController, null);
        asyncServerCommand = new GetClientSessionInner(merchant_id, session_id, agent);
    }

    public class GetClientSessionInner extends ASyncServerCommand<ClientSession>{
        private String merchant_id;
        private String session_id;
        private String agent;

        public GetClientSessionInner(String merchant_id, String session_id, String agent) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;
            this.agent = agent;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // The three strings are forwarded in the order merchant_id, session_id, agent, with no
            // check here. This command differs from GetSessionInfoCommand by its accessor and by
            // the extra agent argument.
            return SKDRestService.getInstance().getSkdFrontAPI().getSessionInfo(merchant_id,session_id,agent);
        }
    }
}
