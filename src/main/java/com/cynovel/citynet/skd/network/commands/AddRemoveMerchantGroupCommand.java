/*
 * Chooses between the addMerchantToGroup and deleteMerchantFromGroup REST calls with the add flag,
 * passing the merchant id and group id in that order. The inner command is built in the
 * constructor and stored in the inherited asyncServerCommand field; the result type is Void.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddRemoveMerchantGroupCommand extends BaseCheckPermissionCommand<Void>{

    /**
     * Unlike the admin commands in this package, the flag comes before the ids here, so the
     * argument order differs from theirs.
     */
    public AddRemoveMerchantGroupCommand(MainController mainController, boolean add, String merchant_id,
                                         String group_id) {
        super(mainController, null);
        asyncServerCommand = new AddRemoveMerchantGroupInner(add, merchant_id, group_id);
    }

    private class AddRemoveMerchantGroupInner extends ASyncServerCommand<Void> {
        private boolean add;
        private String merchant_id;
        private String group_id;

        public AddRemoveMerchantGroupInner(boolean add, String merchant_id, String group_id) {
            this.add = add;
            this.merchant_id = merchant_id;
            this.group_id = group_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            // true calls addMerchantToGroup; false calls deleteMerchantFromGroup. Both receive
            // merchant_id first and group_id second.
            if (add)
                return SKDRestService.getInstance().getSKDRestAPI().addMerchantToGroup(
                        merchant_id, group_id
                );
            else
                return SKDRestService.getInstance().getSKDRestAPI().deleteMerchantFromGroup(
                        merchant_id, group_id
                );
        }
    }
}
