/*
 * Looks up a Shop from three strings, id, major and minor, via the REST API's getShopBeacon. The
 * constructor passes the controller and null to its permission-checking base and installs an inner
 * async command in asyncServerCommand.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.Shop;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetShopBeaconCommand extends BaseCheckPermissionCommand<Shop> {

    private class GetShopBeaconInner extends ASyncServerCommand<Shop> {
        private String id;
        private String major;
        private String minor;

        public GetShopBeaconInner(String id, String major, String minor) {
            this.id = id;
            this.major = major;
            this.minor = minor;
        }

        @Override
        protected Observable<Shop> getObservable() {
            // The three values are forwarded in constructor order; all are strings, so none is
            // parsed or range-checked here.
            return BMSStorage.getInstance().getBmsRestAPI().getShopBeacon(id, major, minor);
        }
    }

    public GetShopBeaconCommand(MainController controller, String id, String major, String minor) {
        super(controller, null);
        asyncServerCommand = new GetShopBeaconInner(id, major, minor);
    }
}
