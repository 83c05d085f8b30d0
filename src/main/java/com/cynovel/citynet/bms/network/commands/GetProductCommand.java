/*
 * Loads one Product through the BMS REST API. The constructor passes the controller and null to
 * its permission-checking base and installs an inner async command in asyncServerCommand, which
 * forwards the stored id to getProduct when getObservable is called.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetProductCommand extends BaseCheckPermissionCommand<Product> {

    private class GetProductInner extends ASyncServerCommand<Product> {
        private String id;

        public GetProductInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<Product> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getProduct(id);
        }
    }

    public GetProductCommand(MainController controller, String id) {
        super(controller, null);
        asyncServerCommand = new GetProductInner(id);
    }
}
