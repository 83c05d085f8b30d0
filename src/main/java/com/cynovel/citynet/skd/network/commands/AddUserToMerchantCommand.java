/*
 * Sends a merchant id and a user id to the addUserToMerchant REST call, with no result body
 * (Void). The constructor passes null to the BaseCheckPermissionCommand base and then stores the
 * inner command in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddUserToMerchantCommand extends BaseCheckPermissionCommand<Void>{
    public AddUserToMerchantCommand(MainController mainController,
                                          String merchant_id, String user_id) {
        super(mainController, null);
        asyncServerCommand = new AddUserToMerchantInner(merchant_id, user_id);
    }

    private class AddUserToMerchantInner extends ASyncServerCommand<Void> {
        private String merchant_id;
        private String user_id;

        public AddUserToMerchantInner(String merchant_id, String user_id) {
            this.merchant_id = merchant_id;
            this.user_id = user_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // Built lazily from the ids captured at construction; the same arguments go in the
            // same order as the constructor's.
            return SKDRestService.getInstance().getSKDRestAPI()
                    .addUserToMerchant(merchant_id, user_id);
        }
    }
}
