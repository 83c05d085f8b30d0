/*
 * Sends a phone confirmation with a one-time code through the ARS REST API, under the auth command
 * base. The inner command keeps the app user id, phone and code, and builds the OTP body only when
 * its observable is requested.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ConfirmPhoneCommand extends BaseAuthCommand<Void> {
    public ConfirmPhoneCommand(MainController controller, String user_app_id, String phone, String otp) {
        super(controller, null);
        asyncServerCommand = new ConfirmPhoneInner(user_app_id, phone, otp);
    }

    private class ConfirmPhoneInner extends ASyncServerCommand<Void> {
        private String otp;
        private String phone;
        private String user_app_id;

        public ConfirmPhoneInner(String user_app_id, String phone, String otp) {
            this.otp = otp;
            this.phone = phone;
            this.user_app_id = user_app_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            OTP otp = new OTP();
            // The local OTP variable shadows the field, so this.otp is needed to reach the code
            // string passed in. Only the otp field of the body is set.
            otp.otp = this.otp;
            return ARSStorage.getInstance().getArsRestAPI().confirmPhone(user_app_id, phone, otp);
        }
    }
}
