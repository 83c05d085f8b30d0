/*
 * Requests an Alias for a merchant id and session id pair from the SKD REST API. The wrapper
 * passes its controller to the permission-checking base. It installs a private inner command that
 * captures both ids, and getObservable calls getMerchantPermanentAlias with them.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetMerchantPermamentAliasCommand extends BaseCheckPermissionCommand<Alias> {

    public GetMerchantPermamentAliasCommand(MainController controller, String merchant_id,
                                            String session_id) {
        super(controller, null);
        asyncServerCommand = new GetMerchantPermamentAliasInner(merchant_id, session_id);
    }

    private class GetMerchantPermamentAliasInner extends ASyncServerCommand<Alias> {
        private String merchant_id;
        private String session_id;

        public GetMerchantPermamentAliasInner(String merchant_id, String session_id) {
            this.merchant_id = merchant_id;
            this.session_id = session_id;

        }

        @Override
        protected Observable<Alias> getObservable() {
            // Arguments go in constructor order, merchant id then session id. Both are String, so
            // a swapped call compiles.
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantPermanentAlias(merchant_id, session_id);
        }
    }
}
