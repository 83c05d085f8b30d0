/*
 * Holds one process-wide set of Retrofit proxies for the SKD backend. initialize() builds two
 * Retrofit instances that share the base URL, the RxJava 1 call adapter and the common Jackson
 * mapper, and differ only in their OkHttp client. It then creates the API proxies that the getters
 * return. Every getter returns null until initialize() has run.
 */
package com.cynovel.citynet.skd.network;

import com.cynovel.citynet.ars.network.OkHttpClientFactory;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.commons.network.RestService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class SKDRestService {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SKDRestService ourInstance = new SKDRestService();
    private SKDRestAPI skdRestAPI = null;
    private Retrofit skdRetrofit = null;
    private Retrofit skdRetrofitWeb = null;
    private SKDFrontAPI skdFrontWebAPI = null;
    private SKDFrontAPI skdFrontAPI = null;

    /**
     * Calling this again replaces every proxy. Proxies already handed out keep using the clients
     * they were built with.
     */
    public void initialize(){
        skdRetrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.server("https://api.skd.example", "") + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(RestService.getInstance().getMapper()))
                .client(OkHttpClientFactory.createOkHttpClient())
                .build();
        skdRetrofitWeb = new Retrofit.Builder()
                .baseUrl(BuildConfig.server("https://api.skd.example", "") + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(RestService.getInstance().getMapper()))
                .client(OkHttpClientFactory.createOkHttpClient(true))
                .build();


        // SKDFrontAPI is created on both instances, while SKDRestAPI exists only on the standard
        // one.
        skdFrontWebAPI = skdRetrofitWeb.create(SKDFrontAPI.class);
        skdRestAPI = skdRetrofit.create(SKDRestAPI.class);
        skdFrontAPI = skdRetrofit.create(SKDFrontAPI.class);
    }

    public SKDRestAPI getSKDRestAPI() {
        return skdRestAPI;
    }

    public SKDFrontAPI getSkdFrontAPI() {
        return skdFrontAPI;
    }

    public SKDFrontAPI getSkdFrontWebAPI() {
        return skdFrontWebAPI;
    }

    private SKDRestService() {
    }

    public static SKDRestService getInstance() {
        return ourInstance;
    }
}
