/*
 * Loads one Shop through the REST API's getShop. The constructor hands the controller and null to
 * its permission-checking base and stores an inner async command in asyncServerCommand, whose
 * getObservable passes the kept id to getShop.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Shop;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetShopCommand extends BaseCheckPermissionCommand<Shop> {

    private class GetShopInner extends ASyncServerCommand<Shop> {
        private String id;

        public GetShopInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<Shop> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getShop(id);
        }
    }

    public GetShopCommand(MainController controller, String id) {
        super(controller, null);
        asyncServerCommand = new GetShopInner(id);
    }
}
