/*
 * Fetches a list of CustomerOperation entries for a merchant and an operation value from the SKD
 * REST API. The wrapper passes the controller to the permission-checking base. It stores a private
 * inner command holding the merchant id, operation, and first and max values.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantOperationsCommand extends BaseCheckPermissionCommand<List<CustomerOperation>> {

    public GetMerchantOperationsCommand(MainController controller, String merchant_id,
                                        String operation, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetMerchantOperationsInner(merchant_id, operation, first, max);
    }

    private class GetMerchantOperationsInner extends ASyncServerCommand<List<CustomerOperation>> {
        private String merchant_id;
        private String operation;
        private long first;
        private long max;

        public GetMerchantOperationsInner(String merchant_id, String operation, long first, long max) {
            this.merchant_id = merchant_id;
            this.operation = operation;
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<CustomerOperation>> getObservable() {
            // Unlike the balance-operations query, first and max come before the sort here, and
            // the sort is fixed to "whenUpdated" descending. Example: (m, op, 0, 20) sends (m, op,
            // 0, 20, "whenUpdated", "desc").
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantOperations(merchant_id,
                                                                                      operation, first,
                                                                                      max, "whenUpdated", "desc");
        }
    }
}
