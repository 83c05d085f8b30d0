/*
 * Turns a QR value into a checkoutBasket GET request. The value is kept in an inner
 * ASyncServerCommand, and the base class receives that command through asyncServerCommand after
 * its own constructor has run.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CheckOut;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CheckOutBasketCommand extends BaseCheckPermissionCommand<CheckOut>{

    public CheckOutBasketCommand(MainController controller, String qr) {
        super(controller, null);
        asyncServerCommand =  new CheckOutBasketInner(qr);
    }

    private class CheckOutBasketInner extends ASyncServerCommand<CheckOut> {

        private String qr;

        public CheckOutBasketInner(String qr) {
            this.qr = qr;
        }

        @Override
        protected Observable<CheckOut> getObservable() {
            // The QR goes into a URL path segment, so a null value makes Retrofit throw when the
            // request is built.
            return BMSStorage.getInstance().getBmsRestAPI().checkoutBasket(qr);
        }
    }
}
