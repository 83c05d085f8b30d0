/*
 * Sends a PostCreateSession for a merchant to the REST service's emulate call, and the result is a
 * ClientSession. The constructor passes the controller and a null to the base class. It then
 * stores an inner command, holding the merchant id and the request, in the inherited
 * asyncServerCommand field, and that command builds the request.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EmulateSessionCommand extends BaseCheckPermissionCommand<ClientSession> {
    public EmulateSessionCommand(MainController mainController, String merchant_id, PostCreateSession session) {
        super(mainController, null);
        asyncServerCommand = new EmulateSessionInner(merchant_id, session);
    }

    private class EmulateSessionInner extends ASyncServerCommand<ClientSession> {
        private String merchant_id;
        private PostCreateSession session;
        public EmulateSessionInner(String merchant_id, PostCreateSession session) {
            this.merchant_id = merchant_id;
            this.session = session;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // The request body takes the same type as in the create commands, but it is sent to
            // emulateClientSession on the REST accessor.
            return SKDRestService.getInstance().getSKDRestAPI().emulateClientSession(merchant_id, session);
        }
    }
}
