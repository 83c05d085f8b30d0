/*
 * Sends a keep-alive request for one merchant through the SKD REST API. The result type is Void,
 * so no data is carried back. The merchant id travels from the constructor into an inner
 * ASyncServerCommand kept in the inherited asyncServerCommand field, and its getObservable builds
 * the call.
 */
package com.cynovel.citynet.skd.network.commands;

import com.cynovel.citynet.ars.network.BaseCheckPermissionCommand;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerCommand;

import rx.Observable;

public class SendKeepAliveCommand extends BaseCheckPermissionCommand<Void> {

    public SendKeepAliveCommand(MainController mainController, String merchantId) {
        super(mainController, null);
        asyncServerCommand = new SendKeepAliveInner(merchantId);
    }

    private class SendKeepAliveInner extends ASyncServerCommand<Void> {

        private String merchant_id;

        public SendKeepAliveInner(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override protected Observable<Void> getObservable() {
            return  SKDRestService.getInstance().getSKDRestAPI().sendKeepAlive(merchant_id);
        }
    }
}
