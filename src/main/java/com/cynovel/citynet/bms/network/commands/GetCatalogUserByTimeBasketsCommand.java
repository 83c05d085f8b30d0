/*
 * Requests catalog baskets for two long values, gt and lt. The constructor hands the controller
 * and null to its permission-checking base and stores an inner async command in
 * asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogUserByTimeBasketsCommand extends BaseCheckPermissionCommand<List<CatalogBasket>> {

    private class GetCatalogUserByTimeBasketsInner extends ASyncServerCommand<List<CatalogBasket>> {
        private long gt;
        private long lt;

        public GetCatalogUserByTimeBasketsInner(long gt, long lt) {
            this.gt = gt;
            this.lt = lt;
        }

        @Override
        protected Observable<List<CatalogBasket>> getObservable() {
            // gt and lt are forwarded in that order, followed by the same two fixed string
            // literals used by GetCatalogUserBasketsCommand, which callers cannot override.
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogUserByTimeBaskets(gt, lt, "requestDeliveryAt", "desc");
        }
    }

    public GetCatalogUserByTimeBasketsCommand(MainController controller, long gt, long lt) {
        super(controller, null);
        asyncServerCommand = new GetCatalogUserByTimeBasketsInner(gt, lt);
    }
}
