/*
 * Creates a catalog basket from a PostCatalogBasket. The body object is stored in an inner
 * ASyncServerCommand, set on the inherited asyncServerCommand field after the base constructor
 * runs, and posted only when getObservable() is subscribed.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.citynet.bms.data.model.PostCatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateCatalogBasketCommand extends BaseCheckPermissionCommand<CatalogBasket>{

    public CreateCatalogBasketCommand(MainController controller, PostCatalogBasket postCatalogBasket) {
        super(controller, null);
        asyncServerCommand = new CreateCatalogBasketInner(postCatalogBasket);
    }

    private class CreateCatalogBasketInner extends ASyncServerCommand<CatalogBasket> {

        private PostCatalogBasket postCatalogBasket;

        public CreateCatalogBasketInner(PostCatalogBasket postCatalogBasket) {
            this.postCatalogBasket = postCatalogBasket;
        }

        @Override
        protected Observable<CatalogBasket> getObservable() {
            // Only the reference is stored and not a copy, so any changes made to
            // postCatalogBasket before subscription are what gets serialized. The server's
            // CatalogBasket is emitted.
            return BMSStorage.getInstance().getBmsRestAPI().createCatalogBasket(postCatalogBasket);
        }
    }
}
