/*
 * Sends a confirmQR request carrying the app user id and a one-time code through the ARS REST API,
 * under the auth command base. The inner command keeps both values and wraps the code in an OTP
 * body when asked for its observable.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class ConfirmQRCommand extends BaseAuthCommand<Void> {
    public ConfirmQRCommand(MainController controller, String user_app_id, String otp) {
        super(controller, null);
        asyncServerCommand = new ConfirmQRInner(user_app_id, otp);
    }

    private class ConfirmQRInner extends ASyncServerCommand<Void> {
        private String otp;
        private String user_app_id;

        public ConfirmQRInner(String user_app_id, String otp) {
            this.otp = otp;
            this.user_app_id = user_app_id;
        }

        @Override
        protected Observable<Void> getObservable() {
            OTP otp = new OTP();
            // this.otp names the field, because the local OTP variable shadows it.
            otp.otp = this.otp;
            return ARSStorage.getInstance().getArsRestAPI().confirmQR(user_app_id, otp);
        }
    }
}
