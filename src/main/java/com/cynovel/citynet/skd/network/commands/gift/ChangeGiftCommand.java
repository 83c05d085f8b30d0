/*
 * Sets the status of one merchant gift through the REST service, and the result is the updated
 * MerchantGift. The constructor passes the controller and a null to the base class. It then stores
 * an inner command, holding the gift id and the status string, in the inherited asyncServerCommand
 * field.
 */
package com.cynovel.citynet.skd.network.commands.gift;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ChangeGiftCommand extends BaseCheckPermissionCommand<MerchantGift> {

    public ChangeGiftCommand(MainController mainController, String gift_id, String status) {
        super(mainController, null);
        asyncServerCommand = new ChangeGiftInner(gift_id, status);
    }

    private class ChangeGiftInner extends ASyncServerCommand<MerchantGift> {
        private String gift_id;
        private String status;

        public ChangeGiftInner(String gift_id, String status) {
            this.gift_id = gift_id;
            this.status = status;
        }

        @Override
        protected Observable<MerchantGift> getObservable() {
            // The status is passed through as a raw string, so any value check is left to the
            // server.
            return SKDRestService.getInstance().getSKDRestAPI().setGiftStatus(gift_id, status);
        }
    }
}
