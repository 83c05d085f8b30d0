/*
 * Requests a CheckoutSession from the argument-free createCheckout REST call. Unlike the other
 * commands here, it extends BaseAppCommand and needs no MainController, passing only null to its
 * base before storing the inner command.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateCheckoutCommand extends BaseAppCommand<CheckoutSession>{

    public CreateCheckoutCommand() {
        super(null);
        asyncServerCommand = new CreateCheckOutInner();
    }

    private class CreateCheckOutInner extends ASyncServerCommand<CheckoutSession> {
        @Override
        protected Observable<CheckoutSession> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI()
                    .createCheckout();
        }
    }
}
