package com.cynovel.citynet.skd;

import server.SkdServer;

/**
 * The app as started by the README's start commands and the tests: the server replacement
 * (stubs/server) starts first, and the server setting points the app at it.
 */
public class ServedApplication extends SKDApplication {
    @Override
    public void onCreate() {
        BuildConfig.SERVER = SkdServer.start();
        super.onCreate();
    }
}
