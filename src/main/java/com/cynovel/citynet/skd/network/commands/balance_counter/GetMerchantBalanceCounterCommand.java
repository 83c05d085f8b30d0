/*
 * Requests a merchant's balance counter records for a period, returning them as a list of
 * MerchantClientBalanceCounterCache. The outer command only wires the controller into the base
 * class and hands merchant_id, period and startTime to the inner command, which builds the REST
 * call.
 */
package com.cynovel.citynet.skd.network.commands.balance_counter;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.MerchantClientBalanceCounterCache;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetMerchantBalanceCounterCommand extends BaseCheckPermissionCommand<List<MerchantClientBalanceCounterCache>> {
    public GetMerchantBalanceCounterCommand(MainController mainController, String merchant_id, String period, long startTime) {
        super(mainController, null);
        asyncServerCommand = new GetMerchantBalanceCounter(merchant_id, period, startTime);
    }

    private class GetMerchantBalanceCounter extends ASyncServerCommand<List<MerchantClientBalanceCounterCache>> {
        private String merchant_id;
        private String period;
        private long startTime;

        public GetMerchantBalanceCounter(String merchant_id, String period, long startTime) {
            this.merchant_id = merchant_id;
            this.period = period;
            this.startTime = startTime;
        }

        @Override
        protected Observable<List<MerchantClientBalanceCounterCache>> getObservable() {
            // The single startTime becomes a window of five units on each side, so startTime 1000
            // sends the bounds 995 and 1005.
            return SKDRestService.getInstance().getSKDRestAPI().getMerchantBalanceCounter(merchant_id, period, startTime - 5, startTime + 5);
        }

    }
}
