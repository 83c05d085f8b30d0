/*
 * Fetches QRCheckOut data for one shop. The constructor gives its permission-checking base the
 * controller and null, then sets asyncServerCommand to an inner command that keeps shop_id and,
 * from getObservable, returns the REST API's getQRCheckOut observable for it.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.QRCheckOut;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetQRCheckOutCommand extends BaseCheckPermissionCommand<QRCheckOut> {

    private class GetQRCheckOutInner extends ASyncServerCommand<QRCheckOut> {
        private String shop_id;

        public GetQRCheckOutInner(String shop_id) {
            this.shop_id = shop_id;
        }

        @Override
        protected Observable<QRCheckOut> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getQRCheckOut(shop_id);
        }
    }


    public GetQRCheckOutCommand(MainController controller, String shop_id) {
        super(controller, null);
        asyncServerCommand = new GetQRCheckOutInner(shop_id);
    }
}
