/*
 * Wraps the checkoutRedeem GET, which emits a CheckOutRedeem for a QR value. The value is held in
 * an inner ASyncServerCommand that is set on the inherited asyncServerCommand field once the base
 * constructor has finished.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CheckOutRedeem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CheckOutRedeemCommand extends BaseCheckPermissionCommand<CheckOutRedeem>{

    public CheckOutRedeemCommand(MainController controller, String qr) {
        super(controller, null);
        asyncServerCommand =  new CheckOutRedeemInner(qr);
    }

    private class CheckOutRedeemInner extends ASyncServerCommand<CheckOutRedeem> {

        private String qr;

        public CheckOutRedeemInner(String qr) {
            this.qr = qr;
        }

        @Override
        protected Observable<CheckOutRedeem> getObservable() {
            // This calls the GET form and not the POST redeem method, so it reads the redeem data
            // without calling that POST.
            return BMSStorage.getInstance().getBmsRestAPI().checkoutRedeem(qr);
        }
    }
}
