/*
 * Sends changed coupon data for an existing coupon id to the REST service, and the result is the
 * Coupon the server returns. The constructor passes the controller and a null to the base class.
 * It then puts an inner command, holding the id and the payload, in the inherited
 * asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.coupon;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditCouponCommand extends BaseCheckPermissionCommand<Coupon> {

    public EditCouponCommand(MainController mainController, String coupon_id, Coupon coupon) {
        super(mainController, null);
        asyncServerCommand = new EditCouponInner(coupon_id, coupon);
    }

    private class EditCouponInner extends ASyncServerCommand<Coupon> {
        private String coupon_id;
        private Coupon coupon;

        public EditCouponInner(String coupon_id, Coupon coupon) {
            this.coupon_id = coupon_id;
            this.coupon = coupon;
        }

        @Override
        protected Observable<Coupon> getObservable() {
            // The coupon_id goes first and the Coupon body second, which matches the API method's
            // parameter order; swapping them would mismatch the types.
            return SKDRestService.getInstance().getSKDRestAPI().editCoupon(coupon_id, coupon);
        }
    }
}
