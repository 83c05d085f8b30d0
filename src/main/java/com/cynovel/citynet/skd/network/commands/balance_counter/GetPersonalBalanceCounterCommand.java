/*
 * Requests the balance counter records for one person (ars_id) under a merchant and period, as a
 * list of MerchantClientBalanceCounterCache. It has the same shape as the merchant-wide balance
 * counter command but adds ars_id and calls the personal counter endpoint; the outer constructor
 * only passes the values to the inner command held in asyncServerCommand.
 */
package com.cynovel.citynet.skd.network.commands.balance_counter;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantClientBalanceCounterCache;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetPersonalBalanceCounterCommand extends BaseCheckPermissionCommand<List<MerchantClientBalanceCounterCache>> {
    public GetPersonalBalanceCounterCommand(MainController mainController,
                                            String merchant_id, String ars_id,
                                            String period, long startTime ) {
        super(mainController, null);
        asyncServerCommand = new GetPersonalBalanceCounter(merchant_id, ars_id, period, startTime);
    }

    private class GetPersonalBalanceCounter extends ASyncServerCommand<List<MerchantClientBalanceCounterCache>> {
        private String merchant_id;
        private String ars_id;
        private String period;
        private long startTime;

        public GetPersonalBalanceCounter(String merchant_id, String ars_id, String period, long startTime) {
            this.merchant_id = merchant_id;
            this.ars_id = ars_id;
            this.period = period;
            this.startTime = startTime;
        }

        @Override
        protected Observable<List<MerchantClientBalanceCounterCache>> getObservable() {
            // startTime is widened to a window of five units each way before sending, so startTime
            // 2000 yields the bounds 1995 and 2005; the argument order is merchant_id, ars_id,
            // period, lower bound, upper bound.
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantBalancePersonalCounter(merchant_id, ars_id, period, startTime - 5, startTime + 5);
        }

    }
}
