/*
 * Sends a single id to the deleteMerchantClient REST call, with no result body (Void). The inner
 * command holding the id is placed in the inherited asyncServerCommand field once the base has
 * been constructed with null.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteMerchantClientCommand extends BaseCheckPermissionCommand<Void>{

    public DeleteMerchantClientCommand(MainController mainController, String id) {
        super(mainController, null);
        asyncServerCommand = new DeleteMerchantClientInner(id);
    }

    private class DeleteMerchantClientInner extends ASyncServerCommand<Void> {
        private String id;

        public DeleteMerchantClientInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().deleteMerchantClient(id);
        }
    }
}
