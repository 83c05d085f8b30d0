/*
 * Chooses between the setAdminToMerchant and removeAdminFromMerchant REST calls with the add flag,
 * passing the same merchant and user ids to either one. The inner command built in the constructor
 * is stored in the inherited asyncServerCommand field, and the call returns no body type (Void).
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddRemoveMerchantAdminCommand extends BaseCheckPermissionCommand<Void> {

    public AddRemoveMerchantAdminCommand(MainController mainController,
            String merchant_id, String user_id, boolean add) {
        super(mainController, null);
        // The inner command is assigned only after the base constructor has run with null.
        asyncServerCommand = new AddRemoveMerchantAdminInner(merchant_id, user_id, add);
    }

    private class AddRemoveMerchantAdminInner extends ASyncServerCommand<Void> {
        private boolean add;
        private String merchant_id;
        private String user_id;

        public AddRemoveMerchantAdminInner(String merchant_id, String user_id, boolean add) {
            this.merchant_id = merchant_id;
            this.user_id = user_id;
            this.add = add;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The flag is read each time getObservable runs, but it never changes after
            // construction. For example, add=false always yields
            // removeAdminFromMerchant(merchant_id, user_id).
            if (add) {
                return SKDRestService.getInstance().getSKDRestAPI().setAdminToMerchant(
                        merchant_id, user_id);
            } else {
                return SKDRestService.getInstance().getSKDRestAPI().removeAdminFromMerchant(
                        merchant_id, user_id);
            }
        }
    }
}
