/*
 * Sends a checkout POST for one QR value and basket id. Both values are stored in an inner
 * ASyncServerCommand that the base class reaches through the asyncServerCommand field, assigned
 * after super() returns.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CheckOut;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CheckOutCommand extends BaseCheckPermissionCommand<CheckOut>{

    public CheckOutCommand(MainController controller, String qr, String basket_id) {
        super(controller, null);
        asyncServerCommand = new CheckOutInner(qr, basket_id);
    }

    private class CheckOutInner extends ASyncServerCommand<CheckOut> {

        private String qr;
        private String basket_id;

        public CheckOutInner(String qr, String basket_id) {
            this.qr = qr;
            this.basket_id = basket_id;
        }

        @Override
        protected Observable<CheckOut> getObservable() {
            // The argument order matches the REST method, QR first and basket id second. Swapping
            // them would produce a valid but wrong path.
            return BMSStorage.getInstance().getBmsRestAPI().checkout(qr, basket_id);
        }
    }

}
