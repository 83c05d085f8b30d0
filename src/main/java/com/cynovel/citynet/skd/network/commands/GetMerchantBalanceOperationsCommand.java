/*
 * Fetches a list of MerchantBalanceOperation entries for a merchant from the SKD REST API, sorted
 * by whenUpdated descending. The wrapper passes the controller to the permission-checking base. It
 * installs a private inner command that keeps the merchant id and the first and max values.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantBalanceOperationsCommand extends BaseCheckPermissionCommand<List<MerchantBalanceOperation>> {

    public GetMerchantBalanceOperationsCommand(MainController controller, String merchant_id, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMerchantBalanceOperationsInner(merchant_id, first, max);
    }

    private class GetMerchantBalanceOperationsInner extends ASyncServerCommand<List<MerchantBalanceOperation>> {
        private String merchant_id;
        private long first;
        private long max;

        public GetMerchantBalanceOperationsInner(String merchant_id, long first, long max) {
            this.merchant_id = merchant_id;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<MerchantBalanceOperation>> getObservable() {
            // Here the sort field and direction come before first and max, unlike the operation
            // queries that put first and max first; the order must match the API method's
            // parameters. Example: (m, 0, 50) sends (m, "whenUpdated", "desc", 0, 50).
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantBalanceOperations(merchant_id,
                                                                                             "whenUpdated",
                                                                                             "desc",
                                                                                             first, max);
        }
    }
}
