/*
 * Searches one shop's catalog categories by text. The constructor passes the controller and null
 * to its permission-checking base and stores an inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class SearchCatalogCategoriesCommand extends BaseCheckPermissionCommand<List<CatalogCategory>> {

    private class SearchCatalogCategoriesInner extends ASyncServerCommand<List<CatalogCategory>> {
        private String shop_id;
        private String text;

        public SearchCatalogCategoriesInner(String shop_id, String text) {
            this.text = text;
            this.shop_id = shop_id;
        }

        @Override
        protected Observable<List<CatalogCategory>> getObservable() {
            // Only shop_id and text come from the caller; the three trailing numbers are fixed
            // constants, the same as in SearchCatalogItemsCommand, so every search built here
            // sends the same values.
            return BMSStorage.getInstance().getBmsRestAPI().searchCatalogCategories(shop_id, text, 0L, 20L, 1L);
        }
    }

    public SearchCatalogCategoriesCommand(MainController controller, String shop_id, String text) {
        super(controller, null);
        asyncServerCommand = new SearchCatalogCategoriesInner(shop_id, text);
    }
}
