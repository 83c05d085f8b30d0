/*
 * Posts a PostBalance payload for one client id to the REST service, and the result is Void. The
 * constructor passes the controller and a null to the base class. It then stores an inner command,
 * holding the client id and the payload, in the inherited asyncServerCommand field, and that
 * command builds the request.
 */
package com.cynovel.citynet.skd.network.commands.gift;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SendMerchantGiftCommand extends BaseCheckPermissionCommand<Void> {

    public SendMerchantGiftCommand(MainController mainController, String client_id, PostBalance postBalance) {
        super(mainController, null);
        asyncServerCommand = new SendMerchantGiftInner(client_id, postBalance);
    }

    private class SendMerchantGiftInner extends ASyncServerCommand<Void> {
        private String client_id;
        private PostBalance postBalance;

        public SendMerchantGiftInner(String client_id, PostBalance postBalance) {
            this.client_id = client_id;
            this.postBalance = postBalance;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The client_id goes first and the body second, and both are the objects given to the
            // constructor, not copies taken here.
            return SKDRestService.getInstance().getSKDRestAPI().sendMerchantGift(client_id, postBalance);
        }
    }
}
