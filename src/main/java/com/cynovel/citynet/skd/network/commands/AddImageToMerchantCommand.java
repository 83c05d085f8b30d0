/*
 * Sends a merchant id and an image id to the SKD REST API's addImageToMerchant call and yields the
 * returned Merchant. The constructor builds an inner ASyncServerCommand holding the ids and stores
 * it in the inherited asyncServerCommand field of the BaseCheckPermissionCommand base.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddImageToMerchantCommand extends BaseCheckPermissionCommand<Merchant> {
    public AddImageToMerchantCommand(MainController controller,
            String merchant_id, String image_id) {
        super(controller, null);
        // The base is constructed with null; the inner command is set only after super() returns.
        asyncServerCommand = new AddImageToMerchantInner(merchant_id, image_id);
    }

    private class AddImageToMerchantInner extends ASyncServerCommand<Merchant> {
        private String merchant_id;
        private String image_id;

        public AddImageToMerchantInner(String merchant_id, String image_id) {
            this.merchant_id = merchant_id;
            this.image_id = image_id;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            // The REST observable is created only when getObservable runs, from the ids captured
            // at construction.
            return SKDRestService.getInstance().getSKDRestAPI().addImageToMerchant(merchant_id, image_id);
        }
    }
}
