/*
 * Resolves a Shop from a qr string. The constructor passes the controller and null to its
 * permission-checking base and sets asyncServerCommand to an inner command whose getObservable
 * forwards qr to the REST API's getShopQR.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Shop;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetShopQRCommand extends BaseCheckPermissionCommand<Shop> {

    /**
     * Named GetShopInner as in GetShopCommand; each is private to its outer class, so the names do
     * not clash.
     */
    private class GetShopInner extends ASyncServerCommand<Shop> {
        private String qr;

        public GetShopInner(String qr) {
            this.qr = qr;
        }

        @Override
        protected Observable<Shop> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getShopQR(qr);
        }
    }

    public GetShopQRCommand(MainController controller, String qr) {
        super(controller, null);
        asyncServerCommand = new GetShopInner(qr);
    }
}
