/*
 * Fetches the list of merchant gifts that match a status string from the REST service. The
 * constructor passes the controller and a null to the base class. It then puts an inner command,
 * holding only the status, in the inherited asyncServerCommand field, and that command builds the
 * request when asked.
 */
package com.cynovel.citynet.skd.network.commands.gift;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetGiftsCommand extends BaseCheckPermissionCommand<List<MerchantGift>> {

    public GetGiftsCommand(MainController mainController, String status) {
        super(mainController, null);
        asyncServerCommand = new GetGiftsInner(status);
    }

    private class GetGiftsInner extends ASyncServerCommand<List<MerchantGift>> {
        private String status;

        public GetGiftsInner(String status) {
            this.status = status;
        }

        @Override
        protected Observable<List<MerchantGift>> getObservable() {
            // The status is forwarded unchanged, and the observable emits the whole list.
            return SKDRestService.getInstance().getSKDRestAPI().getGifts(status);
        }
    }
}
