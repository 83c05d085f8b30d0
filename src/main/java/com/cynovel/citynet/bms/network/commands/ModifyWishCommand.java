/*
 * Sends a PostProductWish body and an id to the REST API's modifyWish and yields the resulting
 * ProductWish. The constructor passes the controller and null to its permission-checking base and
 * installs the inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostProductWish;
import com.cynovel.citynet.bms.data.model.ProductWish;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ModifyWishCommand extends BaseCheckPermissionCommand<ProductWish> {

    private class ModifyWishInner extends ASyncServerCommand<ProductWish> {
        private PostProductWish wish;
        private String id;

        public ModifyWishInner(String id, PostProductWish wish) {
            this.wish = wish;
            this.id = id;
        }

        @Override
        protected Observable<ProductWish> getObservable() {
            // The wish object is stored by reference, not copied, so edits made to it before
            // getObservable runs reach this call.
            return BMSStorage.getInstance().getBmsRestAPI().modifyWish(id, wish);
        }
    }

    public ModifyWishCommand(MainController controller, String id, PostProductWish wish) {
        super(controller, null);
        asyncServerCommand = new ModifyWishInner(id, wish);
    }
}
