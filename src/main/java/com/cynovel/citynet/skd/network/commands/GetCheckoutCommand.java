/*
 * Loads one CheckoutSession by id from the SKD REST API. The public class only wires the
 * controller into the permission-checking base. The private inner command holds the id and returns
 * the request Observable from getObservable.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetCheckoutCommand extends BaseCheckPermissionCommand<CheckoutSession> {

    public GetCheckoutCommand(MainController controller, String id) {
        super(controller, null);
        // Set after super, so nothing in the base constructor can observe it.
        asyncServerCommand = new GetCheckoutInner(id);
    }

    private class GetCheckoutInner extends ASyncServerCommand<CheckoutSession> {
        private String id;

        public GetCheckoutInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<CheckoutSession> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getCheckout(id);
        }
    }
}
