/*
 * Requests the root catalog categories of one shop: the constructor passes the controller and null
 * to its permission-checking base and stores an inner ASyncServerCommand in the inherited
 * asyncServerCommand field.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogRootCategoriesCommand extends BaseCheckPermissionCommand<List<CatalogCategory>> {

    private class GetCatalogRootCategoriesInner extends ASyncServerCommand<List<CatalogCategory>> {
        private String shop_id;

        public GetCatalogRootCategoriesInner(String shop_id) {
            this.shop_id = shop_id;
        }

        @Override
        protected Observable<List<CatalogCategory>> getObservable() {
            // shop_id is forwarded unchanged; the REST API is looked up through the BMSStorage
            // singleton only when getObservable runs, not at construction.
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogRootCategories(shop_id);
        }
    }

    public GetCatalogRootCategoriesCommand(MainController controller, String shop_id) {
        super(controller, null);
        asyncServerCommand = new GetCatalogRootCategoriesInner(shop_id);
    }
}
