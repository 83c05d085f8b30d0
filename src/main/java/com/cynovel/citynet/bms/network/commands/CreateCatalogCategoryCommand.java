/*
 * Creates a shop category under a merchant. The merchant id and PostCatalogCategory body are kept
 * in an inner ASyncServerCommand, which is put on the inherited asyncServerCommand field after
 * super(). The request is sent through the API from the BMSStorage singleton once the Observable
 * is subscribed.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateCatalogCategoryCommand extends BaseCheckPermissionCommand<CatalogCategory>{

    public CreateCatalogCategoryCommand(MainController controller, String merchant_id, PostCatalogCategory postCatalogCategory) {
        super(controller, null);
        asyncServerCommand = new CreateCatalogCategoryInner(merchant_id, postCatalogCategory);
    }

    private class CreateCatalogCategoryInner extends ASyncServerCommand<CatalogCategory> {

        private String merchant_id;
        private PostCatalogCategory postCatalogCategory;

        public CreateCatalogCategoryInner(String merchant_id, PostCatalogCategory postCatalogCategory) {
            this.merchant_id = merchant_id;
            this.postCatalogCategory = postCatalogCategory;
        }

        @Override
        protected Observable<CatalogCategory> getObservable() {
            // This calls createCategory, which emits the created CatalogCategory. The item
            // counterpart, createItem, returns Void. A null merchant_id makes Retrofit throw when
            // the request is built.
            return BMSStorage.getInstance().getBmsRestAPI().createCategory(merchant_id, postCatalogCategory);
        }
    }
}
