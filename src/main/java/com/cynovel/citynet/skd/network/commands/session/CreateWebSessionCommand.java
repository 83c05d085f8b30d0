/*
 * Creates a client session for a merchant through the front web API accessor, and the result is
 * the new ClientSession. The constructor passes the controller and a null to the base class. It
 * then stores an inner command in the inherited asyncServerCommand field, and that command builds
 * the call.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateWebSessionCommand extends BaseCheckPermissionCommand<ClientSession> {
    public CreateWebSessionCommand(MainController mainController, String merchant_id, PostCreateSession postCreateSession) {
        super(mainController, null);
        asyncServerCommand = new CreateClientSessionInner(merchant_id, postCreateSession);
    }

    /**
     * The inner class name matches the one inside CreateClientSessionCommand, but the two are
     * separate nested types.
     */
    public class CreateClientSessionInner extends ASyncServerCommand<ClientSession>{
        private String merchant_id;
        private PostCreateSession postCreateSession;
        public CreateClientSessionInner(String merchant_id, PostCreateSession postCreateSession) {
            this.merchant_id = merchant_id;
            this.postCreateSession = postCreateSession;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // Here getSkdFrontWebAPI is called in place of getSkdFrontAPI, and that accessor is
            // the only difference from CreateClientSessionCommand.
            return SKDRestService.getInstance().getSkdFrontWebAPI().createClientSession(merchant_id, postCreateSession);
        }
    }
}
