/*
 * Builds the OkHttpClient whose interceptors attach the headers every request needs. For non-web
 * clients, an application interceptor adds If-Modified-Since from the saved Last-Modified values
 * and the stored access token as Authorization. A network interceptor, run for each request that
 * goes to the network, adds the API version, API key, client version, app id, Accept-Language and
 * User-Agent. All values are read at request time, so a refreshed token or a new app is picked up
 * without rebuilding the client.
 */
package com.cynovel.citynet.ars.network;

import android.text.TextUtils;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.commons.network.RestService;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {
	public static final String APP_KEY_HEADER = "X-OE-APP-KEY";
    private static final String HEADER_USER_AGENT = "User-Agent";
	public static final String APP_ID_KEY_HEADER = "X-OE-UAPP-KEY";
	public static final String X_API_VERSION = "X-Api-Version";
	/**
	 * Sent as the X-Api-Version value on every network request.
	 */
	public static final String API_VERSION = "2";

	/**
	 * Same as createOkHttpClient(false), the client that adds the auth and If-Modified-Since
	 * headers.
	 */
	public static OkHttpClient createOkHttpClient() {
		return createOkHttpClient(false);
	}
	
	public static OkHttpClient createOkHttpClient(final boolean web) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Web clients send neither Authorization nor If-Modified-Since. These are added once per
        // call, so OkHttp drops Authorization itself when a redirect leads to another host.
        if (!web) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder rb = chain.request().newBuilder();
                    addAuthHeader(chain.request(), rb);
                    return chain.proceed(rb.build());
                }
            });
        }

        builder.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
				// Without a stored app id the header is still sent, with an empty value.
				App app = ARSStorage.getInstance().getApp();
                // Only the language code of the default locale is sent, for example en rather than
                // en_US.
                String language = Locale.getDefault().getLanguage();
                // addHeader appends, so User-Agent is removed first to leave a single value; the
                // other headers are added next to whatever the request already carries.
                okhttp3.Request.Builder rb = chain.request().newBuilder()
						.addHeader(X_API_VERSION, API_VERSION)
						.addHeader(APP_KEY_HEADER, RestService.getInstance().getClientDataProvider().getAPIKey())
                        .addHeader("X-Client-Version", RestService.getInstance().getClientDataProvider().getXVersionClient())

						.addHeader(APP_ID_KEY_HEADER, (app != null && app.id != null) ? app.id:"")
						.addHeader("Accept-Language", language)
						.removeHeader(HEADER_USER_AGENT)
						.addHeader(HEADER_USER_AGENT, RestService.getInstance().getClientDataProvider().getUserAgent());
                return chain.proceed(rb.build());
			}
         });

		return builder.build();
	}

    /**
     * header() replaces any value the request already had. The saved date is looked up by the full
     * URL string, query included, so each page parameter has its own entry. The access token is
     * sent as stored with no scheme prefix, and an empty token adds no Authorization header.
     */
    private static void addAuthHeader(Request request, Request.Builder rb) {
        String lastModified = RestService.getInstance().getClientDataProvider()
                .getLastModified(request.url().toString());
        if (lastModified != null) {
            rb.header("If-Modified-Since", lastModified);
        }
        Authorization auth = ARSStorage.getInstance().getAuth();
        if (auth != null && !TextUtils.isEmpty(auth.accessToken)) {
            rb.header("Authorization", auth.accessToken);
        }
    }

    private static void addLogging(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        
        builder.addInterceptor(interceptor);
	}
}
