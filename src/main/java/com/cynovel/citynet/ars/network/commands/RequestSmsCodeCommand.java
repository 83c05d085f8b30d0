/*
 * Asks the server to send an SMS code to a phone number; the request returns no body, so the
 * command is typed Void.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class RequestSmsCodeCommand extends BaseAppCommand<Void> {

    public RequestSmsCodeCommand(String phoneNumber) {
        // An inner-class instance needs this, and Java forbids that in the super argument, so null
        // goes to the base and the real request is set on the next line.
        super(null);
        asyncServerCommand = new RequestSmsCodeInner(phoneNumber);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Inner class
    // ///////////////////////////////////////////////////////////////////////

    private class RequestSmsCodeInner extends ASyncServerCommand<Void>{

        private String phoneNumber;

        public RequestSmsCodeInner(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        protected Observable<Void> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().requestSmsCode(phoneNumber);
        }
    }

}
