/*
 * Wraps a catalog-items REST request in a permission-checking command. The outer constructor
 * passes the controller and a null second argument to its base. It then stores, in the inherited
 * asyncServerCommand field, an inner ASyncServerCommand holding the query values. When the inner
 * command's getObservable runs, it looks up the REST API through the BMSStorage singleton and
 * forwards all eight stored values unchanged, in constructor order.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogItemsCommand extends BaseCheckPermissionCommand<List<CatalogItem>> {

    private class GetCatalogItemsInner extends ASyncServerCommand<List<CatalogItem>> {
        private String category_id;
        private long first;
        private long max;
        private String unit;
        /**
         * priceFrom and priceTo are boxed Long, so unlike the primitive first and max they may be
         * null; they are forwarded as they are.
         */
        private Long priceFrom;
        private Long priceTo;
        private String sort;
        private String direction;

        public GetCatalogItemsInner(String category_id, long first, long max, String unit, Long priceFrom, Long priceTo, String sort, String direction) {
            this.category_id = category_id;
            this.first = first;
            this.max = max;
            this.unit = unit;
            this.priceFrom = priceFrom;
            this.priceTo = priceTo;
            this.sort = sort;
            this.direction = direction;
        }

        @Override
        protected Observable<List<CatalogItem>> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogItems(category_id, first, max, unit, priceFrom, priceTo, sort, direction);
        }
    }

    public GetCatalogItemsCommand(MainController controller, String category_id, long first, long max, String unit, Long priceFrom, Long priceTo, String sort, String direction) {
        super(controller, null);
        asyncServerCommand = new GetCatalogItemsInner(category_id, first, max, unit, priceFrom, priceTo, sort, direction);
    }
}
