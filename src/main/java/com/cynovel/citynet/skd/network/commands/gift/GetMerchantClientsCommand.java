/*
 * Fetches a merchant's client sessions a slice at a time from the REST service, and the result is
 * a list of ClientSession. The constructor passes the controller and a null to the base class. It
 * then stores an inner command, holding the merchant id and the first and max bounds, in the
 * inherited asyncServerCommand field.
 */
package com.cynovel.citynet.skd.network.commands.gift;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantClientsCommand extends BaseCheckPermissionCommand<List<ClientSession>> {

    public GetMerchantClientsCommand(MainController mainController, String merchant_id, long first, long max) {
        super(mainController, null);
        asyncServerCommand = new GetMerchantClientsInner(merchant_id, first, max);
    }

    private class GetMerchantClientsInner extends ASyncServerCommand<List<ClientSession>> {
        private String merchant_id;
        private long first;
        private long max;

        /**
         * Neither first nor max is range-checked here, so a negative or zero value reaches the
         * server as is.
         */
        public GetMerchantClientsInner(String merchant_id, long first, long max) {
            this.merchant_id = merchant_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<ClientSession>> getObservable() {
            // The strings "whenUpdated" and "desc" are fixed in code, so callers can set only the
            // merchant and the bounds.
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantClients(merchant_id, "whenUpdated", "desc", first, max);
        }
    }
}
