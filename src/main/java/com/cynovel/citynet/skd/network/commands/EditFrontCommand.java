/*
 * Sends a MerchantFront body for the given id to the editMerchantFront REST call and yields the
 * Merchant it returns. The constructor passes null to the BaseCheckPermissionCommand base and then
 * stores the inner command in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditFrontCommand extends BaseCheckPermissionCommand<Merchant> {

    public EditFrontCommand(MainController mainController, String id, MerchantFront merchantFront) {
        super(mainController, null);
        asyncServerCommand = new EditFrontInner(id, merchantFront);
    }

    private class EditFrontInner extends ASyncServerCommand<Merchant>{
        private String id;
        private MerchantFront merchantFront;

        public EditFrontInner(String id, MerchantFront merchantFront) {
            this.id = id;
            this.merchantFront = merchantFront;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            // Built on demand from the id and the MerchantFront reference captured at
            // construction, passed in that order.
            return SKDRestService.getInstance().getSKDRestAPI()
                    .editMerchantFront(id, merchantFront);
        }
    }
}
