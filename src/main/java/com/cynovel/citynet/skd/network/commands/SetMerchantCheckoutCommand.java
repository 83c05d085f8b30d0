/*
 * Sends a checkout id and a merchant id to the SKD REST API's setMerchantCheckout call, with a
 * Void result that carries no data. The outer command only installs an inner ASyncServerCommand in
 * the inherited asyncServerCommand field, and the inner class keeps both ids and builds the
 * request.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SetMerchantCheckoutCommand extends BaseCheckPermissionCommand<Void> {

    public SetMerchantCheckoutCommand(MainController mainController, String checkoutId, String merchantId) {
        super(mainController, null);
        asyncServerCommand = new SetMerchantCheckoutInner(checkoutId, merchantId);
    }

        private class SetMerchantCheckoutInner extends ASyncServerCommand<Void> {
            private String checkout_id;
            private String merchant_id;

            public SetMerchantCheckoutInner(String checkout_id, String merchant_id) {
                this.checkout_id = checkout_id;
                this.merchant_id = merchant_id;
            }

        @Override protected Observable<Void> getObservable() {
            // The checkout id goes first and the merchant id second, the same order as the
            // constructor. Both are String, so a swap would not be caught by the compiler.
            return SKDRestService.getInstance().getSKDRestAPI().setMerchantCheckout(checkout_id, merchant_id);
        }
    }
}
