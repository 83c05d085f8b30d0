/*
 * Retrofit interface for a merchant's client sessions: reading, creating and rating a session, and
 * attaching one to a checkout. Each call returns an RxJava Observable, with path placeholders
 * filled from the matching @Path arguments.
 */
package com.cynovel.citynet.skd.network;

import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.PostRating;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SKDFrontAPI {
    @GET("client/{merchant_id}/session/{session_id}")
    Observable<ClientSession> getSessionInfo(@Path("merchant_id") String merchantId, @Path("session_id") String sessionId, @Query("agent") String name);

    /**
     * Returns Observable<Void>, so callers learn only of success or error.
     */
    @POST("checkout/{checkout_id}/merchant/{merchant_id}/client/{session_id}")
    Observable<Void> setSessionInCheckout(@Path("checkout_id") String checkoutId, @Path("merchant_id") String merchantId, @Path("session_id") String sessionId);

    @POST("client/{merchant_id}/session")
    Observable<ClientSession> createClientSession(@Path("merchant_id") String merchantId, @Body PostCreateSession body);

    @POST("client/{merchant_id}/session/{session_id}/rating")
    Observable<ClientSession> setRating(@Path("merchant_id") String merchant_id, @Path("session_id") String client_id, @Body PostRating rating);
}
