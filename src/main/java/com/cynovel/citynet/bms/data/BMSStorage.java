/*
 * Holds one process-wide Retrofit client and the BMSRestAPI proxy built from it, plus the
 * preference keys that AllowedShops uses. initialize must run with the server base before
 * getBmsRestAPI returns anything but null.
 */
package com.cynovel.citynet.bms.data;

import com.cynovel.citynet.ars.network.OkHttpClientFactory;
import com.cynovel.citynet.bms.network.BMSRestAPI;
import com.cynovel.commons.network.RestService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BMSStorage {
    public static final String PREF_ALLOWED_SHOPS = "PREF_ALLOWED_SHOPS";
    public static final String PREF_ALLOWED_SHOP = "PREF_ALLOWED_SHOP";

    private BMSRestAPI bmsRestAPI = null;
    private Retrofit bmsRetrofit = null;

    private BMSStorage(){

    }

    public BMSRestAPI getBmsRestAPI() {
        return bmsRestAPI;
    }

    /**
     * Each call builds a new Retrofit and replaces the previous proxy. The slash is appended
     * because Retrofit requires a base URL that ends in one. JSON passes through the shared
     * RestService mapper, and calls are adapted for RxJava.
     */
    public void initialize(String baseUrl) {

        bmsRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(RestService.getInstance().getMapper()))
                .client(OkHttpClientFactory.createOkHttpClient())
                .build();

        bmsRestAPI = bmsRetrofit.create(BMSRestAPI.class);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final BMSStorage ourInstance = new BMSStorage();

    public static BMSStorage getInstance() {
        return ourInstance;
    }
}
