/*
 * Sends a deletePhone request for one phone number through the ARS REST API, run under the auth
 * command base.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class DeletePhoneCommand extends BaseAuthCommand<Void> {
    public DeletePhoneCommand(MainController controller, String phone) {
        super(controller, null);
        // Assigned after super() because the non-static inner class cannot be created before the
        // outer instance exists. The phone is held until the observable is requested.
        asyncServerCommand = new DeletePhoneInner(phone);
    }

    private class DeletePhoneInner extends ASyncServerCommand<Void> {
        private String phone;

        public DeletePhoneInner(String phone) {
            this.phone = phone;
        }

        @Override
        protected Observable<Void> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().deletePhone(phone);
        }
    }
}
