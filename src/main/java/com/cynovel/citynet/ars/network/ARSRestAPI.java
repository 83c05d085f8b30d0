/*
 * Declares the server's REST endpoints as a Retrofit interface. Each method returns an RxJava 1
 * Observable, so Retrofit builds the request from the annotations and sends it only when the
 * Observable is subscribed. The command classes alongside reach it through
 * ARSStorage.getArsRestAPI(): BaseAppCommand calls createApp and BaseAuthCommand calls refresh.
 * Endpoints typed Observable<Void> give the caller only completion or an error. Paths without a
 * leading slash are relative to the base URL the Retrofit instance was built with.
 */
package com.cynovel.citynet.ars.network;

import com.cynovel.citynet.ars.data.model.AllMessages;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatAdmin;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.LoginRequest;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.PostCreateUser;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.ars.data.model.QRResponse;
import com.cynovel.citynet.ars.data.model.RefreshRequest;
import com.cynovel.citynet.ars.data.model.RoleTime;
import com.cynovel.citynet.ars.data.model.Supporters;
import com.cynovel.citynet.ars.data.model.TempUser;
import com.cynovel.citynet.ars.data.model.User;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ARSRestAPI {

    /**
     * No body is read; the result is only success or an error status.
     */
    @GET("token/check")
    Observable<Void> checkToken();

    @POST("user")
    Observable<User> createUser(@Body PostCreateUser createUser);

    @GET("user/identify/request")
    Observable<TempUser> getTempUserId();

    @POST("user/signin")
    Observable<Authorization> login(@Body LoginRequest request);

    /**
     * BaseAuthCommand's RefreshCommand sends the stored refresh token here and stores the
     * Authorization that comes back.
     */
    @POST("token/refresh")
    Observable<Authorization> refresh(@Body RefreshRequest request);

    @POST("user/logout")
    Observable<Void> logout();

    @GET("user/self/roles")
    Observable<List<RoleTime>> getSelfRoles();

    /**
     * Retrofit URL-encodes the value into the path segment.
     */
    @GET("user/identify/{temp_user_id}")
    Observable<User> identifyUser(@Path("temp_user_id")String tempUserId);

    /**
     * The body is a raw Jackson ArrayNode, so the caller builds the JSON array itself. The answer
     * is a list, which can hold several users.
     */
    @POST("face/users")
    Observable<List<User>> identifyFaceByVector(@Body ArrayNode node);

    @POST("user/face/{file_id}")
    Observable<Void> setFace(@Path("file_id")String fileId);

    @GET("user/qr/request/otp")
    Observable<QRResponse> requestQR();

    /**
     * case1 is sent as the X-OE-AUTH-UAPP-KEY header on this call only, next to the OTP body.
     */
    @POST("user/qr/confirm")
    Observable<Void> confirmQR(@Header("X-OE-AUTH-UAPP-KEY")String case1, @Body OTP otp);

    @POST("user/phone/{phone}")
    Observable<Void> addPhone(@Path("phone")String phoneNumber);

    @GET("user/phone/otp/{phone}")
    Observable<Void> requestSmsCode(@Path("phone")String phoneNumber);

    @POST("user/phone/verify/{phone}")
    Observable<Void> verifyPhone(@Path("phone")String phoneNumber, @Body OTP otp);

    /**
     * Like confirmQR, this sends case1 as a per-call header, and the phone number goes into the
     * path.
     */
    @POST("user/phone/confirm/{phone}")
    Observable<Void> confirmPhone(@Header("X-OE-AUTH-UAPP-KEY")String case1,
                                  @Path("phone")String phoneNumber, @Body OTP otp);

    /**
     * Unlike verifyPhone, which returns nothing, this answers with an Authorization.
     */
    @POST("user/phone/signin/{phone}")
    Observable<Authorization> signInByPhone(@Path("phone")String phoneNumber, @Body OTP otp);

    @DELETE("user/phone/{phone}")
    Observable<Void> deletePhone(@Path("phone")String phoneNumber);

    /**
     * Fetches one user by id; modifyUser sends a PATCH to the same path with a User body.
     */
    @GET("user/{user_id}")
    Observable<User> user(@Path("user_id")String userId);

    /*Api Keys*/

    @POST("user/app")
    Observable<App> createApp(@Body App app);

    /**
     * createApp posts to user/app and returns the App with its id, which BaseAppCommand stores;
     * this PATCH sends the App body to that app's own path.
     */
    @PATCH("user/app/{app_id}")
    Observable<App> modifyApp(@Path("app_id")String appId, @Body App app);

    /*Web Client*/
    @PATCH("user/{user_id}")
    Observable<User> modifyUser(@Path("user_id")String userId, @Body User createUser);

    /**
     * The access=Public query is part of the relative URL, so this differs from uploadFile only by
     * that parameter. Both return the new file's Id.
     */
    @PUT("file/?access=Public")
    Observable<Id> uploadFilePublic(@Body RequestBody requestBody);

    @PUT("file/")
    Observable<Id> uploadFile(@Body RequestBody requestBody);

    /**
     * Returns the raw ResponseBody, so the caller reads the bytes itself.
     */
    @GET("file/{file_id}")
    Observable<ResponseBody> downloadFile(@Path("file_id")String fileId);

    @DELETE("file/{file_id}")
    Observable<Void> deleteFile(@Path("file_id")String fileId);

    /**
     * Looks up faces by an uploaded file id, where identifyFaceByVector posts the vector instead.
     */
    @GET("face/{file_id}/users")
    Observable<List<User>> identifyFace(@Path("file_id")String fileId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. The dotted query name is sent as given, and a null phone leaves the parameter
     * out.
     */
    @GET("/users/role/{role}")
    Observable<List<User>> getUsersByRoleAndPhone(@Path("role")String role,
                                                   @Query("filter_authPhones.number") String phone);

    /*Supports*/
    @GET("chats/queue")
    Observable<List<ChatAdmin>> getAdminChats(@Query("sort")String sort,
                                              @Query("direction")String direction,
                                              @Query("first") long first,
                                              @Query("max") long max);

    @GET("chats/count")
    Observable<AllMessages> getChatCount();

    @GET("chats")
    Observable<List<Chat>> getChats();

    @POST("chat")
    Observable<Chat> createChat();

    /**
     * Wraps the list in a Retrofit Response so the caller sees the status and headers;
     * LastModifiedAsyncCommand takes this form, saves Last-Modified and unwraps the body.
     * getChatMessages below hits the same URL but yields only the body.
     */
    @GET("messages/{chat_id}")
    Observable<Response<List<ChatMessage>>> getMessages(@Path("chat_id") String chatId,
                                          @Query("sort")String sort,
                                          @Query("direction")String direction,
                                          @Query("first") long first,
                                          @Query("max") long max);

    @GET("messages/{chat_id}")
    Observable<List<ChatMessage>> getChatMessages(@Path("chat_id") String chatId,
                                          @Query("sort")String sort,
                                          @Query("direction")String direction,
                                          @Query("first") long first,
                                          @Query("max") long max);

    @GET("supporters/online")
    Observable<Supporters> getSupporters();

    @POST("message/{chat_id}")
    Observable<ChatMessage> postMessage(@Path("chat_id") String chatId, @Body PostMessage message);

    @POST("chat/{chat_id}/counter")
    Observable<Chat> setChatCounter(@Path("chat_id") String chatId, @Body PostChatCounter message);

}
