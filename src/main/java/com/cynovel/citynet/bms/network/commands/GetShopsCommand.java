/*
 * Fetches the list of AllowedShop entries for one user_id. The constructor passes the controller
 * and null to its permission-checking base and installs an inner async command in
 * asyncServerCommand, which forwards user_id to the REST API's getShops when getObservable runs.
 */
package com.cynovel.citynet.bms.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.bms.data.model.AllowedShop;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import java.util.List;

import rx.Observable;

public class GetShopsCommand extends BaseCheckPermissionCommand<List<AllowedShop>> {

    private class GetShopsInner extends ASyncServerCommand<List<AllowedShop>> {
        private String user_id;

        public GetShopsInner(String user_id) {
            this.user_id = user_id;
        }

        @Override
        protected Observable<List<AllowedShop>> getObservable() {
            return BMSStorage.getInstance().getBmsRestAPI().getShops(user_id);
        }
    }

    public GetShopsCommand(MainController controller, String user_id) {
        super(controller, null);
        asyncServerCommand = new GetShopsInner(user_id);
    }
}
