/*
 * Asks the SKD REST API to remove one image from a merchant and yields the Merchant the call
 * returns. The constructor wraps the merchant id and image id in an inner ASyncServerCommand held
 * in the inherited asyncServerCommand field, and its getObservable creates the request.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class RemoveImageFromMerchantCommand extends BaseCheckPermissionCommand<Merchant> {

    public RemoveImageFromMerchantCommand(MainController mainController, String merchantId, String imageId) {
        super(mainController, null);
        asyncServerCommand = new RemoveImageFromMerchantInner(merchantId, imageId);
    }

    private class RemoveImageFromMerchantInner extends ASyncServerCommand<Merchant> {

        private String merchant_id;
        private String image_id;

        public RemoveImageFromMerchantInner(String merchant_id, String image_id) {
            this.merchant_id = merchant_id;
            this.image_id = image_id;
        }

        @Override protected Observable<Merchant> getObservable() {
            // The merchant id precedes the image id, as in the constructor; both are String, so
            // swapping them would not be caught at compile time.
            return SKDRestService.getInstance().getSKDRestAPI()
                    .removeImageFromMerchant(merchant_id, image_id);
        }
    }
}
