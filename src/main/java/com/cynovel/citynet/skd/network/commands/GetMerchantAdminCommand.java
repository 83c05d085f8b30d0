/*
 * Fetches the UserMerchant entries matching a user id and a merchant id from the SKD REST API. The
 * wrapper passes the controller to the permission-checking base and stores a private inner command
 * that captures both ids.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.UserMerchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantAdminCommand extends BaseCheckPermissionCommand<List<UserMerchant>> {

    public GetMerchantAdminCommand(MainController controller, String user_id, String merchant_id) {
        super(controller, null);
        asyncServerCommand = new GetMerchantAdminInner(user_id, merchant_id);
    }

    private class GetMerchantAdminInner extends ASyncServerCommand<List<UserMerchant>> {
        private String user_id;
        private String merchant_id;

        public GetMerchantAdminInner(String user_id, String merchant_id) {
            this.user_id = user_id;
            this.merchant_id = merchant_id;
        }

        @Override
        protected Observable<List<UserMerchant>> getObservable() {
            // Ids are sent user_id then merchant_id, matching the constructor. Both are String, so
            // a swapped call site still compiles.
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantAdmin(user_id, merchant_id);
        }
    }
}
