/*
 * Searches one shop's catalog items by text. The constructor passes the controller and null to its
 * permission-checking base and stores an inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class SearchCatalogItemsCommand extends BaseCheckPermissionCommand<List<CatalogItem>> {

    private class SearchCatalogItemsInner extends ASyncServerCommand<List<CatalogItem>> {
        private String shop_id;
        private String text;

        public SearchCatalogItemsInner(String shop_id, String text) {
            this.shop_id = shop_id;
            this.text = text;
        }

        @Override
        protected Observable<List<CatalogItem>> getObservable() {
            // shop_id and text are forwarded as given; the three numeric arguments are hard-coded
            // here, so changing them affects every item search built by this class.
            return BMSStorage.getInstance().getBmsRestAPI().searchCatalogItems(shop_id, text, 0L, 20L, 1L);
        }
    }

    public SearchCatalogItemsCommand(MainController controller, String shop_id, String text) {
        super(controller, null);
        asyncServerCommand = new SearchCatalogItemsInner(shop_id, text);
    }
}
