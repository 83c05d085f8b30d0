/*
 * Sends a merchant id to the deleteMerchant REST call, with no result body (Void). The constructor
 * creates the inner command around that id and assigns it to the inherited asyncServerCommand
 * field after super() receives null.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteMerchantCommand extends BaseCheckPermissionCommand<Void> {
    public DeleteMerchantCommand(MainController mainController, String merchant_id) {
        super(mainController, null);
        asyncServerCommand = new DeleteMerchantInner(merchant_id);
    }

    private class DeleteMerchantInner extends ASyncServerCommand<Void> {
        private String merchant_id;

        public DeleteMerchantInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().deleteMerchant(merchant_id);
        }
    }


}
