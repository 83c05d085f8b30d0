/*
 * Links a session to a checkout through the front API accessor, and the result is Void. The
 * constructor passes the controller and a null to the base class. It then stores an inner command,
 * holding the checkout, merchant and session ids, in the inherited asyncServerCommand field, and
 * that command builds the call when asked.
 */
package com.cynovel.citynet.skd.network.commands.session;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetSessionInCheckoutCommand extends BaseCheckPermissionCommand<Void>{


    /**
     * All three parameters are Strings, so the compiler cannot catch a mix-up in their order.
     */
    public SetSessionInCheckoutCommand(MainController mainController, String checkout_id, String merchant_id, String session_id) {
        super(mainController, null);
        asyncServerCommand = new SetSessionInCheckoutInner(checkout_id, merchant_id, session_id);
    }

    public class SetSessionInCheckoutInner extends ASyncServerCommand<Void> {
        private String checkout_id;
        private String merchant_id;
        private String session_id;
        public SetSessionInCheckoutInner(String checkout_id, String merchant_id, String session_id) {
            this.checkout_id = checkout_id;
            this.merchant_id = merchant_id;
            this.session_id = session_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The ids are forwarded in the order checkout_id, merchant_id, session_id, and that
            // order must match the parameters of the API method.
            return SKDRestService.getInstance().getSkdFrontAPI().setSessionInCheckout(checkout_id,merchant_id,session_id);
        }
    }
}
