/*
 * Creates a client session from a PostCreateSession alone, with no merchant id, through the REST
 * API accessor. The result is the new ClientSession. The constructor passes the controller and a
 * null to the base class. It then stores an inner command, holding only the request, in the
 * inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateClientSessionQRCommand extends BaseCheckPermissionCommand<ClientSession> {

    public CreateClientSessionQRCommand(MainController mainController, PostCreateSession postCreateSession) {
        super(mainController, null);
        asyncServerCommand = new CreateClientSessionQR(postCreateSession);
    }

    private class CreateClientSessionQR extends ASyncServerCommand<ClientSession> {
        private PostCreateSession postCreateSession;
        public CreateClientSessionQR(PostCreateSession postCreateSession) {
            this.postCreateSession = postCreateSession;
        }

        @Override
        protected Observable<ClientSession> getObservable() {
            // Unlike CreateClientSessionCommand, this command sends no merchant id, and it uses
            // getSKDRestAPI rather than the front accessor.
            return SKDRestService.getInstance().getSKDRestAPI().createClientSessionQR(postCreateSession);
        }
    }
}
