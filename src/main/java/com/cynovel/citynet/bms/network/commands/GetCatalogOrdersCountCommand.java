/*
 * Builds a command that asks the REST API for an orders count of one shop. The outer constructor
 * hands the controller and null to its permission-checking base and installs an inner async
 * command in asyncServerCommand, whose getObservable forwards shop_id, from, to and period.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.OrdersCount;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetCatalogOrdersCountCommand extends BaseCheckPermissionCommand<OrdersCount> {

    private class GetCatalogOrdersCountInner extends ASyncServerCommand<OrdersCount> {
        private long from;
        private long to;
        private long period;
        private String shop_id;

        public GetCatalogOrdersCountInner(String shop_id, long from, long to, long period) {
            this.from = from;
            this.to = to;
            this.shop_id = shop_id;
            this.period = period;
        }

        @Override
        protected Observable<OrdersCount> getObservable() {
            // The argument order differs from the field declaration order; shop_id goes first,
            // matching both constructors.
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogOrdersCount(shop_id, from, to, period);
        }
    }

    public GetCatalogOrdersCountCommand(MainController controller, String shop_id, long from, long to, long period) {
        super(controller, null);
        asyncServerCommand = new GetCatalogOrdersCountInner(shop_id, from, to, period);
    }
}
