/*
 * Sends a checkout id to the deleteCheckout REST call, with no result body (Void). The inner
 * command holding the id is assigned to the inherited asyncServerCommand field after the base is
 * built with null.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeleteCheckoutCommand extends BaseCheckPermissionCommand<Void> {
    public DeleteCheckoutCommand(MainController mainController, String id) {
        super(mainController, null);
        asyncServerCommand = new DeleteCheckoutInner(id);
    }

    private class DeleteCheckoutInner extends ASyncServerCommand<Void>{

        private String id;

        public DeleteCheckoutInner(String id) {
            this.id = id;
        }

        @Override
        protected Observable<Void> getObservable() {
            return SKDRestService.getInstance().getSKDRestAPI().deleteCheckout(id);
        }
    }
}
