/*
 * Holds the process-wide session state: the registered app record, the signed-in user and the
 * authorization, each cached in memory and mirrored to Prefs under its own key, plus the Retrofit
 * client for the backend. Getters load from Prefs lazily on first use, and setters write to both
 * the field and Prefs. initialize must run before getArsRestAPI returns anything but null.
 */
package com.cynovel.citynet.ars.data;

import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.ARSRestAPI;
import com.cynovel.citynet.ars.network.OkHttpClientFactory;
import com.cynovel.commons.data.Prefs;
import com.cynovel.commons.network.RestService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ARSStorage {
    private static final String PREF_APP = "PREF_APP";
    private static final String PREF_USER = "PREF_USER";
    private static final String PREF_AUTH = "PREF_AUTH";

    private static final ARSStorage ourInstance = new ARSStorage();

    private App app = null;
    private User user = null;
    private Authorization auth = null;

    private ARSRestAPI arsRestAPI = null;
    private Retrofit arsRetrofit = null;

    /**
     * Volatile so that a value set on one thread is seen by other threads without locking; the
     * class only stores the flag.
     */
    private volatile boolean isRefreshing = false;

    private ARSStorage() {
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    /**
     * Prefs is read only while the cached field is null, so a missing entry is looked up again on
     * every call.
     */
    public App getApp() {
        if (app == null)
            app = Prefs.getObject(PREF_APP, App.class);
        return app;
    }

    public void setApp(App appInfo) {
        this.app = appInfo;
        Prefs.saveObject(PREF_APP, appInfo);
    }

    public Authorization getAuth() {
        if (auth == null)
            auth = Prefs.getObject(PREF_AUTH, Authorization.class);
        return auth;
    }

    public void setAuth(Authorization authInfo) {
        this.auth = authInfo;
        Prefs.saveObject(PREF_AUTH, authInfo);
    }

    public User getUser() {
        if (user == null)
            user = Prefs.getObject(PREF_USER, User.class);
        return user;
    }

    public void setUser(User userInfo) {
        this.user = userInfo;
        Prefs.saveObject(PREF_USER, userInfo);
    }

    /**
     * Counts as logged in only when both an authorization and a user are found, either in memory
     * or in Prefs.
     */
    public boolean isLogined() {
        return getAuth() != null && getUser() != null;
    }

    /**
     * Removes the stored auth and user but keeps the app record, then clears the cached copies so
     * that later getters fall back to Prefs.
     */
    public void logout() {
        Prefs.get()
                .edit()
                .remove(PREF_AUTH)
                .remove(PREF_USER)
                .commit();

        auth = null;
        user = null;
    }

    public ARSRestAPI getArsRestAPI() {
        return this.arsRestAPI;
    }

    /**
     * Retrofit requires the base URL to end in a slash, hence the appended "/"; calling this again
     * replaces both the client and the API.
     */
    public void initialize(String backendURL) {
        this.arsRetrofit = new Retrofit.Builder()
                .baseUrl(backendURL + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(RestService.getInstance().getMapper()))
                .client(OkHttpClientFactory.createOkHttpClient())
                .build();

        this.arsRestAPI = arsRetrofit.create(ARSRestAPI.class);
    }

    public static ARSStorage getInstance() {
        return ourInstance;
    }
}
