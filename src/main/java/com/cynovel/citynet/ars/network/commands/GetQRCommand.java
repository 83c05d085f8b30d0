/*
 * Requests a QRResponse from the ARS requestQR endpoint under the app command base, with no
 * MainController involved.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.QRResponse;
import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class GetQRCommand extends BaseAppCommand<QRResponse> {
    public GetQRCommand() {
        super(null);
        // Null is passed to super and the field is set afterwards, because the non-static inner
        // class cannot be built before the outer instance.
        asyncServerCommand = new GetQRInner();
    }

    private class GetQRInner extends ASyncServerCommand<QRResponse> {
        public GetQRInner() {
        }

        @Override
        protected Observable<QRResponse> getObservable() {
            return ARSStorage.getInstance().getArsRestAPI().requestQR();
        }
    }
}
