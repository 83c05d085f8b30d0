/*
 * Sends an addPhone request for one phone number through the ARS REST API, run under the auth
 * command base class.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class AddPhoneCommand extends BaseAuthCommand<Void> {
    public AddPhoneCommand(MainController controller, String phone) {
        super(controller, null);
        // The inner command is built only after super() returns, because a non-static inner class
        // needs the outer instance, and super() arguments cannot reference it.
        asyncServerCommand = new AddPhoneInner(phone);
    }

    private class AddPhoneInner extends ASyncServerCommand<Void> {
        private String phone;

        public AddPhoneInner(String phone) {
            this.phone = phone;
        }

        @Override
        protected Observable<Void> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().addPhone(phone);
        }
    }
}
