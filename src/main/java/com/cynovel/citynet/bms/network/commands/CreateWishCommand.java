/*
 * Creates a wish from a PostProductWish. The body object is stored in an inner ASyncServerCommand
 * that is set on the inherited asyncServerCommand field after the base constructor has run.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostProductWish;
import com.cynovel.citynet.bms.data.model.ProductWish;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class CreateWishCommand extends BaseCheckPermissionCommand<ProductWish>{

    public CreateWishCommand(MainController controller, PostProductWish wish) {
        super(controller, null);
        asyncServerCommand = new CreateWishInner(wish);
    }

    private class CreateWishInner extends ASyncServerCommand<ProductWish> {

        private PostProductWish wish;

        public CreateWishInner(PostProductWish wish) {
            this.wish = wish;
        }

        @Override
        protected Observable<ProductWish> getObservable() {
            // Emits the ProductWish the server returns. The same body type is also accepted by
            // modifyWish for later changes.
            return BMSStorage.getInstance().getBmsRestAPI().createWish(wish);
        }
    }
}
