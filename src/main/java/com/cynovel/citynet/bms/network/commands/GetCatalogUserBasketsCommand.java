/*
 * Requests a page of catalog baskets given by first and max. The constructor passes the controller
 * and null to its permission-checking base and installs an inner async command in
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

public class GetCatalogUserBasketsCommand extends BaseCheckPermissionCommand<List<CatalogBasket>> {

    private class GetCatalogUserBasketsInner extends ASyncServerCommand<List<CatalogBasket>> {
        private long first;
        private long max;

        public GetCatalogUserBasketsInner(long first, long max) {
            this.first = first;
            this.max = max;
        }

        @Override
        protected Observable<List<CatalogBasket>> getObservable() {
            // Only first and max come from the caller; the two trailing strings are fixed
            // literals, so every request built here sends the same values and changing them means
            // editing this line.
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogUserBaskets(first, max, "requestDeliveryAt", "desc");
        }
    }

    public GetCatalogUserBasketsCommand(MainController controller, long first, long max) {
        super(controller, null);
        asyncServerCommand = new GetCatalogUserBasketsInner(first, max);
    }
}
