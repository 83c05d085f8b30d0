/*
 * Sends edited merchant data for one merchant id to the SKD REST API and yields the updated
 * Merchant. As in the other commands here, a private inner ASyncServerCommand captures the
 * arguments. It is installed in the inherited asyncServerCommand field after the base constructor
 * runs.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class EditMerchantCommand extends BaseCheckPermissionCommand<Merchant> {

    public EditMerchantCommand(MainController controller, String id, PostMerchant merchant) {
        super(controller, null);
        asyncServerCommand = new EditMerchantInner(id, merchant);
    }

    /**
     * Non-static inner class, so each instance also holds a reference to its enclosing command.
     */
    private class EditMerchantInner extends ASyncServerCommand<Merchant> {
        private String id;
        private PostMerchant postMerchant;

        public EditMerchantInner(String id, PostMerchant postMerchant) {
            this.id = id;
            this.postMerchant = postMerchant;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().editMerchant(id, postMerchant);
        }
    }
}
