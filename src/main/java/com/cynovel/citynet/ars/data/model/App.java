/*
 * Describes this install for the backend.
 */
package com.cynovel.citynet.ars.data.model;

import com.cynovel.commons.network.RestService;

import java.util.Locale;

public class App {
    public String id;
    public String messageToken;
    public String platform;
    public String locale;
    public String data;

    /**
     * Sets platform to ANDROID, locale to the device language code and data to the client user
     * agent, leaving id and messageToken null.
     */
    public static App build() {
        App app = new App();
        app.messageToken = null;
        app.platform = "ANDROID";
        app.locale = Locale.getDefault().getLanguage();
        app.data = RestService.getInstance().getClientDataProvider().getUserAgent();
        return app;
    }
}
