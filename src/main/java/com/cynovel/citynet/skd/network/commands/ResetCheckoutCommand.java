/*
 * Resets a checkout session by id through the SKD REST API and yields the CheckoutSession the call
 * returns. The id passes from the constructor into an inner ASyncServerCommand, stored in the
 * inherited asyncServerCommand field, and its getObservable builds the request.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ResetCheckoutCommand extends BaseCheckPermissionCommand<CheckoutSession> {

    public ResetCheckoutCommand(MainController mainController, String id) {
        super(mainController, null);
        asyncServerCommand = new ResetCheckoutInner(id);
    }

    private class ResetCheckoutInner extends ASyncServerCommand<CheckoutSession> {

        private String id;

        public ResetCheckoutInner(String id) {
            this.id = id;
        }

        @Override protected Observable<CheckoutSession> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().resetCheckout(id);
        }
    }
}
