/*
 * Fetches a list of ClientSession entries from the SKD REST API, using caller-supplied first, max,
 * filter and sort values. The wrapper passes the controller to the permission-checking base and
 * stores a private inner command holding those four values.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCustomerMerchantsCommand extends BaseCheckPermissionCommand<List<ClientSession>> {

    public GetCustomerMerchantsCommand(MainController controller, long first, long max,
                                       String filter, String sort) {
        super(controller, null);
        asyncServerCommand = new GetCustomerMerchantsInner(first, max, filter, sort);
    }

    private class GetCustomerMerchantsInner extends ASyncServerCommand<List<ClientSession>> {
        private long first;
        private long max;
        private String filter;
        private String sort;

        public GetCustomerMerchantsInner(long first, long max, String filter, String sort) {
            this.first = first;
            this.max = max;
            this.filter = filter;
            this.sort = sort;
        }

        @Override
        protected Observable<List<ClientSession>> getObservable() {
            // Argument order differs from the constructor: sort goes before filter, and the
            // direction is fixed to "desc". Callers choose the sort field but cannot get ascending
            // order. Example: new GetCustomerMerchantsCommand(c, 0, 20, f, s) sends (0, 20, s,
            // "desc", f).
            return SKDRestService.getInstance().getSKDRestAPI().getCustomerMerchants(first, max, sort, "desc", filter);
        }
    }
}
