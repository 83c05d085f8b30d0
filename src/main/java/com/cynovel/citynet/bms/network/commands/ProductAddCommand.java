/*
 * Posts a PostProductAdd body through the REST API's productAdd. The result type is Void, so no
 * result value is produced. The constructor passes the controller and null to its
 * permission-checking base and stores the inner async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ProductAddCommand extends BaseCheckPermissionCommand<Void> {

    private class ProductAddInner extends ASyncServerCommand<Void> {
        private PostProductAdd postProductAdd;

        public ProductAddInner(PostProductAdd postProductAdd) {
            this.postProductAdd = postProductAdd;
        }

        @Override
        protected Observable<Void> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().productAdd(postProductAdd);
        }
    }

    public ProductAddCommand(MainController controller, PostProductAdd postProductAdd) {
        super(controller, null);
        asyncServerCommand = new ProductAddInner(postProductAdd);
    }
}
