/*
 * Sends a qr string to the REST API's redeem call. The result type is Void, so no data comes back.
 * The constructor passes the controller and null to its permission-checking base and installs the
 * inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class RedeemCommand extends BaseCheckPermissionCommand<Void> {

    private class RedeemInner extends ASyncServerCommand<Void> {
        private String qr;

        public RedeemInner(String qr) {
            this.qr = qr;
        }

        @Override
        protected Observable<Void> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().redeem(qr);
        }
    }

    public RedeemCommand(MainController controller, String qr) {
        super(controller, null);
        asyncServerCommand = new RedeemInner(qr);
    }
}
