/*
 * Fetches a list of ClientSession entries for one merchant from the SKD REST API's ratings
 * endpoint. The wrapper passes the controller to the permission-checking base. The private inner
 * command keeps the merchant id and the first and max values.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantRatingsCommand extends BaseCheckPermissionCommand<List<ClientSession>> {

    public GetMerchantRatingsCommand(MainController controller, String merchant_id,
                                     long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMerchantRatingsInner(merchant_id, first, max);
    }

    private class GetMerchantRatingsInner extends ASyncServerCommand<List<ClientSession>> {
        private String merchant_id;
        private long first;
        private long max;

        public GetMerchantRatingsInner(String merchant_id, long first, long max) {
            this.merchant_id = merchant_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<ClientSession>> getObservable() {
            // The sort is fixed to "lastRatingTm" descending rather than the whenUpdated field
            // used by the operation queries. Example: (m, 0, 10) sends (m, 0, 10, "lastRatingTm",
            // "desc").
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantRatings(merchant_id, first, max, "lastRatingTm", "desc");
        }
    }
}
