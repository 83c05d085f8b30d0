/*
 * Submits a PostRobokassaPayment for a merchant through the REST service, and the result is the
 * RobokassaPayment the server returns. The constructor passes the controller and a null to the
 * base class. It then puts an inner command, holding the merchant id and the payment request, in
 * the inherited asyncServerCommand field, and that inner command builds the call.
 */
package com.cynovel.citynet.skd.network.commands.robokassa;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.PostRobokassaPayment;
import com.cynovel.citynet.skd.data.model.RobokassaPayment;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class PostRobokassaCommand extends BaseCheckPermissionCommand<RobokassaPayment> {

    public PostRobokassaCommand (MainController mainController, String merchant_id, PostRobokassaPayment postRobokassaPayment) {
        super(mainController, null);
        asyncServerCommand = new PostRobokassaInner(merchant_id, postRobokassaPayment);
    }

    private class  PostRobokassaInner extends ASyncServerCommand<RobokassaPayment> {

        private String merchant_id;
        private PostRobokassaPayment postRobokassaPayment;

        public PostRobokassaInner (String merchant_id, PostRobokassaPayment postRobokassaPayment) {
            this.merchant_id = merchant_id;
            // The payment request is held by reference, so changing it before the observable is
            // built changes what gets sent.
            this.postRobokassaPayment = postRobokassaPayment;
        }

        @Override
        protected Observable<RobokassaPayment> getObservable() {
            // The merchant_id and the request body are forwarded in that order, with no validation
            // here.
            return SKDRestService.getInstance().getSKDRestAPI().postRobokassaPayment(merchant_id, postRobokassaPayment);
        }
    }

}
