/*
 * Sets a new message token and the client user agent on the App that ARSStorage returns, then
 * sends it to the ARS modifyApp endpoint under the app command base.
 */
package com.cynovel.citynet.ars.network.commands;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.network.BaseAppCommand;
import com.cynovel.commons.network.ASyncServerCommand;
import com.cynovel.commons.network.RestService;

import rx.Observable;

public class ModifyApnsAppCommand extends BaseAppCommand<App> {

    public ModifyApnsAppCommand(final String apns) {
        // The nested class is static, so it can be built and passed straight to super().
        super(new ModifyApnsCommand(apns));
    }

    private static class ModifyApnsCommand extends ASyncServerCommand<App> {
        private String apns;

        public ModifyApnsCommand(String apns) {
            this.apns = apns;
        }

        @Override
        protected Observable<App> getObservable() {
            App app = ARSStorage.getInstance().getApp();
            // With no stored app or no id there is nothing to address, so null is returned instead
            // of an observable and no request is built.
            if (app == null || app.id == null)
                return null;
            app.messageToken = apns;
            app.data = RestService.getInstance().getClientDataProvider().getUserAgent();
            return ARSStorage.getInstance().getArsRestAPI().modifyApp(app.id, app);
        }
    }
}
