/*
 * Asks the REST service to delete one coupon by id, and the result type is Void, so no data comes
 * back. The constructor passes the controller and a null to the base class. It then stores an
 * inner command, holding only the id, in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.coupon;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteCouponCommand extends BaseCheckPermissionCommand<Void> {
    public DeleteCouponCommand(MainController mainController, String coupon_id) {
        super(mainController, null);
        asyncServerCommand = new DeleteCouponInner(coupon_id);
    }

    private class DeleteCouponInner extends ASyncServerCommand<Void>{
        private String coupon_id;
        public DeleteCouponInner(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The coupon_id is forwarded as given, with no null or empty check made here.
            return SKDRestService.getInstance().getSKDRestAPI().deleteCoupon(coupon_id);
        }
    }
}
