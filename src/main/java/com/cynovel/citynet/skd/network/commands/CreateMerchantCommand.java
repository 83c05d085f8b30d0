/*
 * Sends a PostMerchant to the createMerchant REST call and yields the Merchant it returns. The
 * inner command holding the post body is created in the constructor and placed in the inherited
 * asyncServerCommand field after super() runs with null.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateMerchantCommand extends BaseCheckPermissionCommand<Merchant>{

    public CreateMerchantCommand(MainController mainController, PostMerchant postMerchant) {
        super(mainController, null);
        asyncServerCommand = new CreateMerchantInner(postMerchant);
    }

    private class CreateMerchantInner extends ASyncServerCommand<Merchant> {

        private PostMerchant postMerchant;

        public CreateMerchantInner(PostMerchant postMerchant) {
            this.postMerchant = postMerchant;
        }

        @Override
        protected Observable<Merchant> getObservable() {
            // The observable is created only when getObservable runs, from the PostMerchant
            // reference captured at construction.
            return SKDRestService.getInstance().getSKDRestAPI()
                    .createMerchant(postMerchant);
        }
    }

}
