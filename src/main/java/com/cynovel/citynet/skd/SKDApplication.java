/*
 * Android creates this once per process, and onCreate brings the shared services up in a fixed
 * order: commons tools, the REST service, Realm, the auth and BMS storages at their hosts (or all
 * at BuildConfig.SERVER), then the SKD REST client and the catalog types. The single ChatManager
 * and CatalogManager live here for the whole process and are reached through the getters. The rest
 * answers the ClientDataProvider questions the REST layer asks: cached Last-Modified values per
 * URL, the API key, user agent and client version, and what to do on logout or on a refused app
 * version.
 */
package com.cynovel.citynet.skd;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.bms.data.BMSStorage;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fms.OnNotificationListener;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogManager;
import com.cynovel.citynet.skd.manager.catalog.CatalogTypesManager;
import com.cynovel.citynet.skd.manager.chat.ChatManager;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;
import com.cynovel.citynet.skd.network.SKDRestService;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.ClientDataProvider;
import com.cynovel.commons.network.RestService;
import com.cynovel.commons.utils.CommonsTools;

import io.realm.Realm;

/**
 * Starts the app's parts and serves the REST clients' per-app data (ClientDataProvider).
 */
public class SKDApplication extends Application implements ClientDataProvider {
    private static final String PREF_LAST_MODIFIED = "PREF_LAST_MODIFIED_";

    private final ChatManager chatManager = new ChatManager();
    /**
     * Created with the application, so one instance serves every screen for the process's
     * lifetime.
     */
    private final CatalogManager catalogManager = new CatalogManager();

    @Override
    public void onCreate() {
        super.onCreate();
        CommonsTools.initialize(this);
        // The application hands itself to RestService, which is why it implements
        // ClientDataProvider.
        RestService.getInstance().initialize(this);
        // Realm.init must run before any Realm instance is opened, so it precedes the storages and
        // managers set up below.
        Realm.init(this);
        ARSStorage.getInstance().initialize(BuildConfig.server("https://auth.chat-host.example", "/ars"));
        BMSStorage.getInstance().initialize(BuildConfig.server("https://bms.skd.example", "/bms"));
        SKDRestService.getInstance().initialize();
        CatalogTypesManager.getInstance().init();
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public CatalogManager getCatalogManager() {
        return catalogManager;
    }

    /**
     * After sign-in: chat counters and the transfers and gifts waiting for the user.
     */
    public void refreshAllData() {
        // Counters are refreshed before the transfers and gifts run.
        chatManager.refreshCounters();
        TransfersManager.getInstance().run();
    }

    @Override
    public String getLastModified(String url) {
        // Null when nothing was saved for this exact url.
        return Prefs.get().getString(PREF_LAST_MODIFIED + url, null);
    }

    @Override
    public void saveLastModified(String url, String lastModifiedData) {
        // apply() writes asynchronously, so the value is in memory at once but reaches disk later.
        Prefs.get().edit().putString(PREF_LAST_MODIFIED + url, lastModifiedData).apply();
    }

    /**
     * The club app's key is the appKey its chats carry (ChatsFeedManager.CLUB_APP_KEY).
     */
    @Override
    public String getAPIKey() {
        if (BuildConfig.PRODUCT.equals(Product.CLUB))
            return ChatsFeedManager.CLUB_APP_KEY;
        // Any other product gets the package name plus the product, e.g. "<package>.pro" for the
        // default.
        return getPackageName() + "." + BuildConfig.PRODUCT;
    }

    @Override
    public void logout() {
        Storage.getInstance().logout(true);
    }

    @Override
    public String getUserAgent() {
        // Built as SKD/<versionName> (<product>; Android <release>), e.g. "SKD/<versionName>
        // (checkout; Android <release>)".
        return "SKD/" + getXVersionClient() + " (" + BuildConfig.PRODUCT + "; Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public String getXVersionClient() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version string stands in the user agent and header when the package info
            // lookup fails.
            return "";
        }
    }

    /**
     * The server refused this app version (HTTP 426): the resumed activity offers the update.
     */
    @Override
    public void apiIncorrect() {
        OnNotificationListener listener = Storage.getInstance().getNotificationListener();
        // With no listener registered, the refusal is dropped and nothing is shown.
        if (listener != null)
            listener.onNotificationApiIncorrect();
    }
}
