/*
 * Wraps the addItemCatalogBasket call as a command. The constructor stores the basket id and item
 * in a private inner ASyncServerCommand and gives it to the base class through the inherited
 * asyncServerCommand field. The request itself is built only when getObservable() is called.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.citynet.bms.data.model.PostCatalogBasket;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddItemCatalogBasketCommand extends BaseCheckPermissionCommand<CatalogBasket>{

    public AddItemCatalogBasketCommand(MainController controller, String basket_id, PostCatalogBasket.Item item) {
        super(controller, null);
        // This assignment runs after super() returns, so the base constructor cannot see the inner
        // command yet. The second super argument is null, as in the sibling commands.
        asyncServerCommand = new AddItemCatalogBasketInner(basket_id, item);
    }

    private class AddItemCatalogBasketInner extends ASyncServerCommand<CatalogBasket> {

        private String basket_id;
        private PostCatalogBasket.Item item;

        public AddItemCatalogBasketInner(String basket_id, PostCatalogBasket.Item item) {
            this.basket_id = basket_id;
            this.item = item;
        }

        @Override
        protected Observable<CatalogBasket> getObservable() {
            // The API is looked up through the BMSStorage singleton at call time, so it uses
            // whatever instance is current then. Nothing is sent until the returned Observable is
            // subscribed.
            return BMSStorage.getInstance().getBmsRestAPI().addItemCatalogBasket(basket_id, item);
        }
    }
}
