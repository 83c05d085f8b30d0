/*
 * Confirms a phone number with a one-time password, expecting no response body. The outer command
 * takes the controller and passes both values to an inner request that calls verifyPhone.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.network.BaseAuthCommand;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class VerifyPhoneCommand extends BaseAuthCommand<Void> {

    public VerifyPhoneCommand(MainController controller, String phoneNumber, OTP otp) {
        super(controller, null);
        // The inner constructor takes otp before phoneNumber, the reverse of this constructor, and
        // the API call flips them back to phone first.
        asyncServerCommand = new VerifyPhoneInner(otp, phoneNumber);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Inner class
    // ///////////////////////////////////////////////////////////////////////

    private class VerifyPhoneInner extends ASyncServerCommand<Void>{

        private OTP otp;
        private String phoneNumber;

        public VerifyPhoneInner(OTP otp, String phoneNumber) {
            this.otp = otp;
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Observable<Void> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().verifyPhone(phoneNumber, otp);
        }
    }

}
