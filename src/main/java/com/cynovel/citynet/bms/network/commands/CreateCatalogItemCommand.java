/*
 * Creates a catalog item under a merchant. The merchant id and PostCatalogItem body are stored in
 * an inner ASyncServerCommand, which is set on asyncServerCommand after the base constructor, and
 * the request is built when getObservable() runs.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostCatalogItem;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateCatalogItemCommand extends BaseCheckPermissionCommand<Void>{

    public CreateCatalogItemCommand(MainController controller, String merchant_id, PostCatalogItem postCatalogItem) {
        super(controller, null);
        asyncServerCommand = new CreateCatalogItemInner(merchant_id, postCatalogItem);
    }

    private class CreateCatalogItemInner extends ASyncServerCommand<Void> {

        private String merchant_id;
        private PostCatalogItem postCatalogItem;

        public CreateCatalogItemInner(String merchant_id, PostCatalogItem postCatalogItem) {
            this.merchant_id = merchant_id;
            this.postCatalogItem = postCatalogItem;
        }

        @Override
        protected Observable<Void> getObservable() {
            // The response body is discarded because the type is Void, so nothing about the new
            // item comes back. Callers must refetch to see the created item.
            return BMSStorage.getInstance().getBmsRestAPI().createItem(merchant_id, postCatalogItem);
        }
    }
}
