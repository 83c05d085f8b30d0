/*
 * Fetches the merchants attached to one checkout id from the SKD REST API as a list. The wrapper
 * passes its controller to the permission-checking base. It stores a private inner command, which
 * captures the checkout id, in the inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCheckoutMerchantsCommand extends BaseCheckPermissionCommand<List<Merchant>> {

    public GetCheckoutMerchantsCommand(MainController controller, String checkout_id) {
        super(controller, null);
        asyncServerCommand = new GetCheckoutMerchantsInner(checkout_id);
    }

    private class GetCheckoutMerchantsInner extends ASyncServerCommand<List<Merchant>> {
        private String checkout_id;

        public GetCheckoutMerchantsInner(String checkout_id) {
            this.checkout_id = checkout_id;
        }

        @Override
        protected Observable<List<Merchant>> getObservable() {
            // No paging or sort arguments are sent, unlike the list queries in the neighbouring
            // commands.
            return SKDRestService.getInstance().getSKDRestAPI().getCheckoutMerchants(checkout_id);
        }
    }
}
