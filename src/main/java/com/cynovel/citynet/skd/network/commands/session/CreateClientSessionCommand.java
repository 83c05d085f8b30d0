/*
 * Creates a client session for a merchant through the front API accessor, not the REST API one,
 * and the result is the new ClientSession. The constructor passes the controller and a null to the
 * base class. It then stores an inner command, holding the merchant id and the session request, in
 * the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateClientSessionCommand extends BaseCheckPermissionCommand<ClientSession> {

    public CreateClientSessionCommand(MainController mainController, String merchant_id, PostCreateSession postCreateSession) {
        super(mainController, null);
        asyncServerCommand = new CreateClientSessionInner(merchant_id, postCreateSession);
    }

    /**
     * The class is public but not static, so an instance can be made only through an enclosing
     * command object.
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
            // This call goes through getSkdFrontAPI, which sets it apart from the QR and web
            // variants, since those use other accessors.
            return SKDRestService.getInstance().getSkdFrontAPI().createClientSession(merchant_id, postCreateSession);
        }
    }
}
