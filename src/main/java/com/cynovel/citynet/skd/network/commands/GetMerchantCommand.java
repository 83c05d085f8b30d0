/*
 * Loads a single Merchant by id from the SKD REST API. The wrapper passes its controller to the
 * permission-checking base. It installs a private inner command that holds the merchant id and
 * returns the getMerchant request Observable.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetMerchantCommand extends BaseCheckPermissionCommand<Merchant> {

    public GetMerchantCommand(MainController controller, String merchant_id) {
        super(controller, null);
        // The inner command is assigned only after the base constructor has returned.
        asyncServerCommand = new GetMerchantInner(merchant_id);
    }

    private class GetMerchantInner extends ASyncServerCommand<Merchant> {
        private String merchant_id;

        public GetMerchantInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().getMerchant(merchant_id);
        }
    }
}
