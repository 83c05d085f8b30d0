/*
 * Describes the SKD backend's REST endpoints as a Retrofit interface, covering chats, merchants,
 * groups, coupons, aliases, client sessions, balances, transfers, gifts, checkouts and staff
 * roles. Each method maps to one HTTP call, with the path resolved against the base URL of
 * whichever Retrofit instance creates the proxy. Path, query and body values are filled in from
 * the annotated parameters. Every method returns an RxJava 1 Observable, so no request is sent
 * until a caller subscribes, and each new subscription issues the request again. Request bodies
 * and responses go through the converter registered on that Retrofit instance.
 */
package com.cynovel.citynet.skd.network;

import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.PostChatCounter;
import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.skd.data.model.Alias;
import com.cynovel.citynet.skd.data.model.Assistants;
import com.cynovel.citynet.skd.data.model.CheckoutSession;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Configuration;
import com.cynovel.citynet.skd.data.model.Coupon;
import com.cynovel.citynet.skd.data.model.CustomerOperation;
import com.cynovel.citynet.skd.data.model.Group;
import com.cynovel.citynet.skd.data.model.Merchant;
import com.cynovel.citynet.skd.data.model.MerchantBalanceOperation;
import com.cynovel.citynet.skd.data.model.MerchantChatCounter;
import com.cynovel.citynet.skd.data.model.MerchantClientBalanceCounterCache;
import com.cynovel.citynet.skd.data.model.MerchantFront;
import com.cynovel.citynet.skd.data.model.MerchantGift;
import com.cynovel.citynet.skd.data.model.MerchantUser;
import com.cynovel.citynet.skd.data.model.PostBalance;
import com.cynovel.citynet.skd.data.model.PostCreateChat;
import com.cynovel.citynet.skd.data.model.PostCreateSession;
import com.cynovel.citynet.skd.data.model.PostGroup;
import com.cynovel.citynet.skd.data.model.PostMerchant;
import com.cynovel.citynet.skd.data.model.PostMerchantsChatCounter;
import com.cynovel.citynet.skd.data.model.PostRobokassaPayment;
import com.cynovel.citynet.skd.data.model.PostTransfer;
import com.cynovel.citynet.skd.data.model.RobokassaPayment;
import com.cynovel.citynet.skd.data.model.SkdChat;
import com.cynovel.citynet.skd.data.model.SkdChatMessage;
import com.cynovel.citynet.skd.data.model.SummaryChatCounter;
import com.cynovel.citynet.skd.data.model.Timeout;
import com.cynovel.citynet.skd.data.model.TransferMerchantClientBalance;
import com.cynovel.citynet.skd.data.model.UserGroup;
import com.cynovel.citynet.skd.data.model.UserMerchant;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SKDRestAPI {
    /**
     * Paging contract used across this interface: first and max are primitive longs, so they are
     * always sent, even as 0. Sort and direction are String queries, which Retrofit drops from the
     * URL when they are null.
     */
    @GET("auth/user/merchant/chats") Observable<List<SkdChat>> getMerchantsChats(
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    /**
     * Same query contract as getMerchantsChats on a different path. The Java argument order (sort,
     * direction, first, max) is positional and differs between methods here, so callers must
     * follow each signature even though the wire names do not depend on order.
     */
    @GET("auth/user/chats") Observable<List<SkdChat>> getPersonalMerchantsChats(
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    /**
     * Retrofit URL-encodes the merchant id before placing it in the path segment.
     */
    @GET("auth/user/merchant/{merchant_id}/chat") Observable<SkdChat> getChatMerchant(
            @Path("merchant_id") String merchantId
    );

    @GET("auth/user/chats/private") Observable<List<SkdChat>> getPersonalChats(
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    @POST("auth/user/chat/private") Observable<SkdChat> createPersonalChat(
            @Body PostCreateChat personalChat
    );

    /**
     * A POST used as a filtered read: the filter is serialized as the JSON body rather than as
     * query parameters, and the reply is a list of counters.
     */
    @POST("merchant/chats/counters/filtered")
    Observable<List<MerchantChatCounter>> getMerchantsChatCounters(
            @Body PostMerchantsChatCounter counterFilter
    );

    @POST("merchant/{merchant_id}/user/keepalive")
    Observable<Void> sendKeepAlive(
            @Path("merchant_id") String id
    );

    /**
     * The three methods named for user/merchants share this GET path and differ only in the filter
     * queries they send. A null filter value is left out of the URL rather than sent empty.
     */
    @GET("user/merchants")
    Observable<List<UserMerchant>> getMerchants(
            @Query("filter_userID") String userId,
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    /**
     * Filters by user and merchant id together; passing null for merchantId removes that filter
     * from the request.
     */
    @GET("user/merchants") Observable<List<UserMerchant>> getMerchantAdmin(
            @Query("filter_userID") String userId,
            @Query("filter_merchant.id") String merchantId
    );

    /**
     * Filters by the merchant's group id instead of the merchant id. It overloads the one-argument
     * getMerchantsGroup below, and Java picks between them by argument count.
     */
    @GET("user/merchants") Observable<List<UserMerchant>> getMerchantsGroup(
            @Query("filter_userID") String userId,
            @Query("filter_merchant.group.id") String groupId
    );

    @POST("auth/user/create")
    Observable<Void> createUser(
            @Body PostCreateSession createSession
    );

    @DELETE("auth/user/merchant/client/{id}")
    Observable<Void> deleteMerchantClient(@Path("id") String merchantId);

    @GET("merchant/{merchant_id}/chats/club")
    Observable<List<SkdChat>> getClubChats(
            @Path("merchant_id") String merchantId,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    @GET("merchant/{merchant_id}/chats/other")
    Observable<List<SkdChat>> getOtherChats(
            @Path("merchant_id") String merchantId,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    @GET("merchant/{merchant_id}/chat")
    Observable<SkdChat> getChatMerchantStaff(
            @Path("merchant_id") String merchantId
    );

    @PATCH("auth/user/chats/self")
    Observable<Void> setChatsSelf();

    @GET("chats/counters/summary")
    Observable<SummaryChatCounter> getSummaryChatCounter();

    @GET("chat/{chat_id}") Observable<SkdChat> getChat(
            @Path("chat_id") String id
    );

    /**
     * The counter travels as the JSON body, and the updated chat comes back in the response.
     */
    @POST("chat/{chat_id}/counter") Observable<SkdChat> setChatCounter(
            @Path("chat_id") String id,
            @Body PostChatCounter count
    );

    /**
     * Fetches one page of a chat's messages under the same sort, direction, first, max contract as
     * the chat lists.
     */
    @GET("messages/{chat_id}") Observable<List<SkdChatMessage>> getChatMessages(
            @Path("chat_id") String id,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    @POST("message/{chat_id}") Observable<SkdChatMessage> postMessage(
            @Path("chat_id") String id,
            @Body PostMessage message
    );

    /**
     * The fixed query "access=Public" is part of the relative URL, so it is sent on every call.
     * The RequestBody is passed through without the Jackson converter, so its media type is
     * whatever the caller set when building it.
     */
    @PUT("file?access=Public")
    Observable<Id> uploadFilePublic(
            @Body RequestBody file
    );

    /**
     * Same upload path without the access query, so the server's default access setting applies.
     */
    @PUT("file")
    Observable<Id> uploadImage(
            @Body RequestBody image
    );

    /**
     * Both ids go into the path and no body is sent. The response is the merchant as the server
     * returns it after the change.
     */
    @POST("merchant/{merchant_id}/image/{image_id}")
    Observable<Merchant> addImageToMerchant(
            @Path("merchant_id") String merchantId,
            @Path("image_id") String imageId
    );

    @DELETE("merchant/{merchant_id}/image/{image_id}")
    Observable<Merchant> removeImageFromMerchant(
            @Path("merchant_id") String merchantId,
            @Path("image_id") String imageId
    );

    @GET("merchant/assistants")
    Observable<Assistants> getAssistans();

    @GET("app/configuration")
    Observable<Configuration> getConfiguration();

    /**
     * Returns a list even though a single alias is looked up, so callers must handle an empty or
     * multi-element result.
     */
    @GET("alias/{alias}")
    Observable<List<Alias>> resolveAlias(@Path("alias") String aliasId);

    @POST("alias/{alias}/merchant/{merchant_id}")
    Observable<Alias> linkAlias(
            @Path("alias") String alias,
            @Path("merchant_id") String merchantId
    );

    @POST("alias/{alias}/agent/{client_id}")
    Observable<Alias> linkAliasAgent(
            @Path("alias") String alias,
            @Path("client_id") String clientId
    );

    @DELETE("alias/{alias}")
    Observable<Void> unlinkAlias(
            @Path("alias") String alias
    );

    @GET("client/{merchant_id}/session/{session_id}/alias")
    Observable<Alias> getMerchantPermanentAlias(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId
    );

    /**
     * Boxed Boolean and Integer let callers pass null to leave either query out. Non-null values
     * are sent as their string form, for example true becomes "true".
     */
    @GET("merchant/{merchant_id}/users")
    Observable<List<MerchantUser>> getMerchantUsers(
            @Path("merchant_id") String merchantId,
            @Query("filter_assistant") Boolean filterAssistant,
            @Query("available") Integer available
    );

    @DELETE("merchant/{merchant_id}")
    Observable<Void> deleteMerchant(@Path("merchant_id") String merchantId);

    /**
     * Shares the PATCH merchant/{id} endpoint with editMerchant. Only the body type differs: here
     * a MerchantFront, there a PostMerchant, each serialized by the converter.
     */
    @PATCH("merchant/{id}") Observable<Merchant> editMerchantFront(
            @Path("id") String merchantId,
            @Body MerchantFront front
    );

    @PATCH("merchant/{id}") Observable<Merchant> editMerchant(
            @Path("id") String merchantId,
            @Body PostMerchant editMerchant
    );

    /**
     * A POST that returns the whole Merchant rather than a balance record, so callers read the new
     * state from that object.
     */
    @POST("merchant/{id}/balance")
    Observable<Merchant> editMerchantBalance(
            @Path("id") String merchantId,
            @Body PostBalance postBalance
    );

    @POST("merchant") Observable<Merchant> createMerchant(
            @Body PostMerchant createMerchant
    );

    @POST("merchant/{merchant_id}/coupon")
    Observable<Coupon> addCoupon(
            @Path("merchant_id") String merchantId,
            @Body Coupon coupon
    );

    @PATCH("merchant/coupon/{coupon_id}")
    Observable<Coupon> editCoupon(
            @Path("coupon_id") String couponId,
            @Body Coupon coupon
    );

    @DELETE("merchant/coupon/{coupon_id}")
    Observable<Void> deleteCoupon(@Path("coupon_id") String couponId);

    @GET("merchant/group/{group_id}/admins")
    Observable<List<UserGroup>> getGroupAdmins(@Path("group_id") String groupId);

    @GET("merchant/group/admin/{user_id}/groups")
    Observable<List<UserGroup>> getAdminGroups(@Path("user_id") String userId);

    @GET("merchant/groups")
    Observable<List<Group>> getGroups(@Query("filter_userID") String userId);

    @DELETE("merchant/group/{group_id}")
    Observable<Void> deleteGroup(@Path("group_id") String groupId);

    @PATCH("merchant/group/{group_id}") Observable<Group> editGroup(
            @Path("group_id") String groupId,
            @Body PostGroup group
    );

    @POST("merchant/group") Observable<Group> createGroup(
            @Body PostGroup postGroup
    );

    /**
     * Uses the plural "merchants" path with a group filter. The return type names the skd Merchant
     * class in full, which is the same class the import already refers to.
     */
    @GET("merchants")
    Observable<List<com.cynovel.citynet.skd.data.model.Merchant>> getMerchantsGroup(
            @Query("filter_group.id") String groupId
    );

    @GET("merchant/{merchant_id}")
    Observable<Merchant> getMerchant(@Path("merchant_id") String merchantId);

    @GET("merchant/{merchant_id}/ratings")
    Observable<List<ClientSession>> getMerchantRatings(
            @Path("merchant_id") String merchantId,
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    @GET("merchant/{merchant_id}/clients")
    Observable<List<ClientSession>> getMerchantClients(
            @Path("merchant_id") String merchantId,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    /**
     * The leading "/" makes Retrofit resolve this path from the host root, replacing any path
     * segment of the base URL. Relative paths elsewhere in this interface keep that segment.
     */
    @GET("/auth/user/merchants")  Observable<List<ClientSession>> getCustomerMerchants(
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("filter_merchant.name") String merchantName
    );

    /**
     * Also resolved from the host root. It filters operations by merchant id and type; either
     * String filter may be null to omit it.
     */
    @GET("/auth/user/operations")  Observable<List<CustomerOperation>> getCustomerOperations(
            @Query("filter_merchantClient.merchant.id") String merchantId,
            @Query("filter_type") String filterType,
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    /**
     * Same endpoint as getCustomerOperations, filtered by the merchant's group id instead, and
     * with no type filter.
     */
    @GET("/auth/user/operations")  Observable<List<CustomerOperation>> getCustomerOperationsByGroup(
            @Query("filter_merchantClient.merchant.group.id") String groupId,
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    /**
     * The scope filter is passed as a free string under filter_scope, and the paging values are
     * always sent.
     */
    @GET("merchant/{merchant_id}/operations")  Observable<List<CustomerOperation>> getMerchantOperations(
            @Path("merchant_id") String merchantId,
            @Query("filter_scope") String filterScope,
            @Query("first") long first,
            @Query("max") long max,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    @GET("merchant/{merchant_id}/balance/operations")
    Observable<List<MerchantBalanceOperation>> getMerchantBalanceOperations(
            @Path("merchant_id") String merchantId,
            @Query("sort") String sort,
            @Query("direction") String direction,
            @Query("first") long first,
            @Query("max") long max
    );

    /**
     * The PostCreateSession body type is shared with createUser and createClientSessionQR; here
     * the merchant id in the path selects the target.
     */
    @POST("client/{merchant_id}/session")
    Observable<ClientSession> emulateClientSession(
            @Path("merchant_id") String merchantId,
            @Body PostCreateSession createSession
    );

    @GET("client/{merchant_id}/session/{session_id}")
    Observable<ClientSession> getSessionInfo(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId
    );

    @GET("client/{merchant_id}/session/{session_id}/auth")
    Observable<Void> clientAuth(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId
    );

    @GET("client/{merchant_id}/temp/session/{session_id}")
    Observable<ClientSession> getSessionInfoQR(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId
    );

    /**
     * Resolved from the host root because of the leading "/".
     */
    @POST("/auth/user/temp/session")
    Observable<ClientSession> createClientSessionQR(
            @Body PostCreateSession createSession
    );

    @POST("auth/user/session/{session_id}/update")
    Observable<Timeout> updateSession(
            @Path("session_id") String sessionId
    );

    /**
     * Both the merchant and the session are taken from the path, and the transfer details from the
     * JSON body.
     */
    @POST("client/{merchant_id}/session/{session_id}/transfer")
    Observable<TransferMerchantClientBalance> sendTransfer(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId,
            @Body PostTransfer postTransfer
    );

    /**
     * The status string is URL-encoded into the path, so callers pass the raw status value.
     */
    @POST("transfer/{transfer_id}/status/{status}")
    Observable<TransferMerchantClientBalance> changeTransfer(
            @Path("transfer_id") String transferId,
            @Path("status") String transferStatus
    );

    /**
     * whenUpdated is a primitive long sent under gt_whenUpdated on every call, so passing 0 still
     * sends "0". inStatus goes under filter_in_status and is dropped when null.
     */
    @GET("auth/user/transfers/out")
    Observable<List<TransferMerchantClientBalance>> getTransfersOut(
            @Query("filter_in_status") String inStatus,
            @Query("gt_whenUpdated") long whenUpdated,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    @GET("auth/user/transfers/in")
    Observable<List<TransferMerchantClientBalance>> getTransfersIn(
            @Query("filter_status") String filterStatus
    );

    /**
     * The spend and accumulate calls share a path shape and body type and differ only in the last
     * segment. Each returns the updated ClientSession.
     */
    @POST("client/{merchant_id}/session/{session_id}/balance/spend")
    Observable<ClientSession> balanceSpend(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId,
            @Body PostBalance postBalance
    );

    @POST("client/{merchant_id}/session/{session_id}/balance/accumulate")
    Observable<ClientSession> balanceAccumulate(
            @Path("merchant_id") String merchantId,
            @Path("session_id") String sessionId,
            @Body PostBalance postBalance
    );

    /**
     * Both bounds are primitive longs, sent under gt_timeStart and le_timeStart on every call. The
     * operator filter is a String and is dropped when null.
     */
    @GET("merchant/{merchant_id}/operator/client/balance/cache")
    Observable<List<MerchantClientBalanceCounterCache>> getMerchantBalancePersonalCounter(
            @Path("merchant_id") String merchantId,
            @Query("filter_operatorID") String userId,
            @Query("filter_periodType") String filterPeriod,
            @Query("gt_timeStart") long from,
            @Query("le_timeStart") long to
    );

    /**
     * Same period query as the personal counter, without the operator filter.
     */
    @GET("merchant/{merchant_id}/client/balance/cache")
    Observable<List<MerchantClientBalanceCounterCache>> getMerchantBalanceCounter(
            @Path("merchant_id") String merchantId,
            @Query("filter_periodType") String filterPeriod,
            @Query("gt_timeStart") long from,
            @Query("le_timeStart") long to
    );

    @GET("auth/user/gifts")
    Observable<List<MerchantGift>> getGifts(
            @Query("filter_status") String filterStatus
    );

    /**
     * Same query shape as getTransfersOut, applied to staff gifts.
     */
    @GET("merchant/user/gifts")
    Observable<List<MerchantGift>> getStaffGifts(
            @Query("filter_in_status") String inStatus,
            @Query("gt_whenUpdated") long whenUpdated,
            @Query("sort") String sort,
            @Query("direction") String direction
    );

    @POST("merchant/gift/{gift_id}/status/{status}")
    Observable<MerchantGift> setGiftStatus(
            @Path("gift_id") String giftId,
            @Path("status") String statusId
    );

    /**
     * Reuses the PostBalance body type for a gift and returns no data.
     */
    @POST("merchant/client/{client_id}/gift")
    Observable<Void> sendMerchantGift(
            @Path("client_id") String merchantClientId,
            @Body PostBalance postGift
    );

    @POST("payment/robokassa/merchant/{merchant_id}/request")
    Observable<RobokassaPayment> postRobokassaPayment(
            @Path("merchant_id") String merchantId,
            @Body PostRobokassaPayment postRobokassaPayment
    );

    @DELETE("checkout/{checkout_id}")
    Observable<Void> deleteCheckout(@Path("checkout_id") String checkoutId);

    /**
     * POST with no body, so Retrofit sends an empty body. The created CheckoutSession is returned.
     */
    @POST("checkout")
    Observable<CheckoutSession> createCheckout();

    /**
     * The fully qualified return type is the same CheckoutSession class imported above.
     */
    @GET("checkout/{checkout_id}")
    Observable<com.cynovel.citynet.skd.data.model.CheckoutSession> getCheckout(
            @Path("checkout_id") String checkoutId
    );

    @GET("checkout/{checkout_id}/merchants")
    Observable<List<Merchant>> getCheckoutMerchants(@Path("checkout_id") String checkoutId);

    @POST("checkout/{checkout_id}/merchant/{merchant_id}")
    Observable<Void> setMerchantCheckout(
            @Path("checkout_id") String checkoutId,
            @Path("merchant_id") String merchantId
    );

    @POST("checkout/{checkout_id}/merchant/{merchant_id}/client/{client_session_id}")
    Observable<Void> emulateCheckoutTest(
            @Path("checkout_id") String checkoutId,
            @Path("merchant_id") String merchantId,
            @Path("client_session_id") String clientId
    );

    /**
     * Returns the checkout's state after the reset.
     */
    @POST("checkout/{checkout_id}/reset")
    Observable<CheckoutSession>resetCheckout(@Path("checkout_id") String checkoutId);

    @POST("merchant/{merchant_id}/assistant/{ars_id}")
    Observable<Void> addAssistant(
            @Path("merchant_id") String merchantId,
            @Path("ars_id") String assistantId
    );

    /**
     * Deletes on the plural "assistants" path with only the merchant id. addAssistant, by
     * contrast, names one assistant.
     */
    @DELETE("merchant/{merchant_id}/assistants")
    Observable<Void>removeAssistants(@Path("merchant_id") String merchantId);

    /**
     * The role and membership calls below come in POST and DELETE pairs on the same path: POST
     * adds the link, DELETE removes it. None of them returns a body.
     */
    @POST("merchant/{merchant_id}/group/{group_id}")
    Observable<Void> addMerchantToGroup(
            @Path("merchant_id") String merchantId,
            @Path("group_id") String groupId
    );

    @DELETE("merchant/{merchant_id}/group/{group_id}")
    Observable<Void> deleteMerchantFromGroup(
            @Path("merchant_id") String merchantId,
            @Path("group_id") String groupId
    );

    @POST("merchant/group/{group_id}/user/{user_id}/admin")
    Observable<Void> setAdminToGroup(@Path("group_id") String groupId, @Path("user_id") String userId);

    @DELETE("merchant/group/{group_id}/user/{user_id}/admin")
    Observable<Void> removeAdminFromGroup(@Path("group_id") String groupId, @Path("user_id") String userId);

    @POST("merchant/{merchant_id}/user/{user_id}/admin")
    Observable<Void> setAdminToMerchant(@Path("merchant_id") String merchantId, @Path("user_id") String userId);

    @DELETE("merchant/{merchant_id}/user/{user_id}/admin")
    Observable<Void> removeAdminFromMerchant(@Path("merchant_id") String merchantId, @Path("user_id") String userId);

    @POST("merchant/{merchant_id}/user/{ars_id}")
    Observable<Void> addUserToMerchant(@Path("merchant_id") String merchantId, @Path("ars_id") String userId);

    @DELETE("merchant/{merchant_id}/user/{ars_id}")
    Observable<Void> deleteUserFromMerchant(@Path("merchant_id") String merchantId, @Path("ars_id") String userId);
}
