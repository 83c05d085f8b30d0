/*
 * Fetches the catalog items returned for one item_id. The constructor gives its
 * permission-checking base the controller and null, then puts an inner async command in
 * asyncServerCommand. That inner command keeps item_id and, when getObservable is called, returns
 * the REST API's getCatalogSimilar observable for it.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetCatalogSimilarCommand extends BaseCheckPermissionCommand<List<CatalogItem>> {

    private class GetCatalogSimilarInner extends ASyncServerCommand<List<CatalogItem>> {

        private String item_id;

        public GetCatalogSimilarInner(String item_id) {
            this.item_id = item_id;
        }

        @Override
        protected Observable<List<CatalogItem>> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getCatalogSimilar(item_id);
        }
    }

    public GetCatalogSimilarCommand(MainController controller, String item_id) {
        super(controller, null);
        asyncServerCommand = new GetCatalogSimilarInner(item_id);
    }
}
