/*
 * Signs in with a phone number and a one-time password, returning an Authorization. The outer
 * command only wraps; the inner request keeps both values and passes them to signInByPhone when
 * its observable is built.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SignInByPhoneCommand extends BaseAppCommand<Authorization> {

    public SignInByPhoneCommand(OTP otp, String phoneNumber) {
        super(null);
        asyncServerCommand = new SignInByPhoneInner(otp, phoneNumber);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Inner class
    // ///////////////////////////////////////////////////////////////////////

    private class SignInByPhoneInner extends ASyncServerCommand<Authorization>{

        private OTP otp;
        private String phoneNumber;

        public SignInByPhoneInner(OTP otp, String phoneNumber) {
            this.otp = otp;
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Observable<Authorization> getObservable() {
            // The API takes phoneNumber first and otp second, the reverse of this class's
            // constructor arguments.
            return ARSStorage.getInstance().getArsRestAPI().signInByPhone(phoneNumber, otp);
        }
    }

}
