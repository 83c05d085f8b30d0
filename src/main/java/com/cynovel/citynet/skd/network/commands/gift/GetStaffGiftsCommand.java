/*
 * Fetches staff gifts for a status and a whenCreated timestamp, and the result is a list of
 * MerchantGift. The constructor passes the controller and a null to the base class. It then puts
 * an inner command in the inherited asyncServerCommand field, and that command builds the REST
 * call.
 */
package com.cynovel.citynet.skd.network.commands.gift;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetStaffGiftsCommand extends BaseCheckPermissionCommand<List<MerchantGift>> {

    public GetStaffGiftsCommand(MainController mainController, String status, long whenCreated) {
        super(mainController, null);
        asyncServerCommand = new GetStaffGiftsInner(status, whenCreated);
    }

    private class GetStaffGiftsInner extends ASyncServerCommand<List<MerchantGift>> {
        private String status;
        private long time;

        public GetStaffGiftsInner(String status, long whenCreated) {
            this.status = status;
            // The whenCreated argument is kept under the field name time and is forwarded
            // unchanged.
            this.time = whenCreated;
        }

        @Override
        protected Observable<List<MerchantGift>> getObservable() {
            // The trailing "whenUpdated" and "desc" are fixed strings that callers cannot
            // override.
            return SKDRestService.getInstance().getSKDRestAPI().getStaffGifts(status, time, "whenUpdated", "desc");
        }
    }
}
