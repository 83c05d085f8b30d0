/*
 * Asks the REST service to add a coupon for a merchant, and the result is the Coupon the server
 * sends back. The constructor passes the controller and a null to the base class. It then puts an
 * inner command in the inherited asyncServerCommand field, and that inner command builds the call.
 */
package com.cynovel.citynet.skd.network.commands.coupon;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddCouponCommand extends BaseCheckPermissionCommand<Coupon> {

    public AddCouponCommand(MainController mainController, String merchant_id, Coupon coupon) {
        super(mainController, null);
        // The inherited field is assigned after super returns, so the base constructor cannot see
        // this inner command.
        asyncServerCommand = new AddCouponInner(merchant_id, coupon);
    }

    private class AddCouponInner extends ASyncServerCommand<Coupon> {
        private String merchant_id;
        private Coupon coupon;
        public AddCouponInner(String merchant_id, Coupon coupon) {
            this.merchant_id = merchant_id;
            this.coupon = coupon;
        }

        @Override
        protected Observable<Coupon> getObservable() {
            // The merchant_id and coupon captured at construction are forwarded unchanged, and a
            // fresh observable is built on every call.
            return SKDRestService.getInstance().getSKDRestAPI().addCoupon(merchant_id, coupon);
        }
    }

}
