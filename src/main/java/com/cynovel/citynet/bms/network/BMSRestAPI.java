/*
 * Declares the backend's HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation, and the command classes reach it through
 * BMSStorage.getInstance().getBmsRestAPI(). Each annotation gives the HTTP method and a path with
 * no leading slash, so the path resolves relative to the base URL, including any path the base URL
 * has. @Path values are percent-encoded into single segments, @Query values become query
 * parameters, and @Body objects are serialized by the configured converter. Nearly every method
 * returns an RxJava Observable, so no request is sent until something subscribes; one method
 * returns a Call for blocking use.
 */
package com.cynovel.citynet.bms.network;

import com.cynovel.citynet.ars.data.model.PostMessage;
import com.cynovel.citynet.bms.data.model.AllowedShop;
import com.cynovel.citynet.bms.data.model.Basket;
import com.cynovel.citynet.bms.data.model.Beacon;
import com.cynovel.citynet.bms.data.model.CatalogBasket;
import com.cynovel.citynet.bms.data.model.CatalogBasketMessage;
import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.bms.data.model.CheckOut;
import com.cynovel.citynet.bms.data.model.CheckOutRedeem;
import com.cynovel.citynet.bms.data.model.Code;
import com.cynovel.citynet.bms.data.model.OrdersCount;
import com.cynovel.citynet.bms.data.model.PostArticle;
import com.cynovel.citynet.bms.data.model.PostCatalogBasket;
import com.cynovel.citynet.bms.data.model.PostCatalogBasketStatus;
import com.cynovel.citynet.bms.data.model.PostCatalogCategory;
import com.cynovel.citynet.bms.data.model.PostCatalogItem;
import com.cynovel.citynet.bms.data.model.PostCatalogPacketItem;
import com.cynovel.citynet.bms.data.model.PostCategory;
import com.cynovel.citynet.bms.data.model.PostOrder;
import com.cynovel.citynet.bms.data.model.PostProductAdd;
import com.cynovel.citynet.bms.data.model.PostProductWish;
import com.cynovel.citynet.bms.data.model.PostRating;
import com.cynovel.citynet.bms.data.model.Product;
import com.cynovel.citynet.bms.data.model.ProductWish;
import com.cynovel.citynet.bms.data.model.QRCheckOut;
import com.cynovel.citynet.bms.data.model.Shop;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BMSRestAPI {

    /**
     * The whole beacon list arrives in one response, because this call takes no paging parameters.
     */
    @GET("beacons")
    Observable<List<Beacon>> getBeacons();

    @GET("product/{id}")
    Observable<Product> getProduct(@Path("id") String id);

    /**
     * All three values are strings, so the caller formats major and minor itself. Each value is
     * encoded as one segment, so a '/' inside a value becomes %2F and does not split the path.
     */
    @GET("shop/beacon/{id}/{major}/{minor}")
    Observable<Shop> getShopBeacon(@Path("id") String id, @Path("major") String major, @Path("minor") String minor);

    @GET("shop/code/{qr}")
    Observable<Shop> getShopQR(@Path("qr") String qr);

    @GET("checkout/code/{shop_id}")
    Observable<QRCheckOut> getQRCheckOut(@Path("shop_id") String shop_id);

    /**
     * This overload and the next share a name and differ by argument count. This one posts the
     * article to the unscoped resolver; the next one puts a shop id under the cc prefix.
     */
    @POST("product/resolve")
    Observable<Product> resolveProduct(@Body PostArticle postArticle);

    @POST("cc/shop/{shop_id}/product/resolve")
    Observable<Product> resolveProduct(@Path("shop_id") String shop_id, @Body PostArticle postArticle);

    @GET("shop/{id}")
    Observable<Shop> getShop(@Path("id") String id);

    /**
     * Posts the order to the basket resource and emits the Basket the server returns.
     */
    @POST("basket")
    Observable<Basket> saveOrder(@Body PostOrder order);

    /**
     * With a Void type the response body is discarded and the emitted value is null. Callers
     * should act only on completion or error.
     */
    @POST("demo/product")
    Observable<Void> productAdd(@Body PostProductAdd postProductAdd);

    @GET("user/wlitems")
    Observable<List<ProductWish>> getWishes();

    @POST("user/wlitem")
    Observable<ProductWish> createWish(@Body PostProductWish productWish);

    /**
     * Uses PATCH with the same body type as createWish, so the same PostProductWish model serves
     * both create and modify.
     */
    @PATCH("user/wlitem/{id}")
    Observable<ProductWish> modifyWish(@Path("id") String id, @Body PostProductWish productWish);

    @DELETE("user/wlitem/{id}")
    Observable<Void> deleteWish(@Path("id") String id);

    @POST("rating")
    Observable<Void> sendRating(@Body PostRating postRating);

    /**
     * This is the only Observable here that wraps its result in a Retrofit Response. Non-2xx
     * statuses therefore reach onNext with their code and error body instead of arriving as an
     * HttpException, and callers must check isSuccessful() before they read body().
     */
    @GET("user/baskets")
    Observable<Response<List<Basket>>> getBaskets();

    /**
     * This GET takes only the QR value. The POST below sends the same QR together with a basket
     * id.
     */
    @GET("checkout/basket/{qr}")
    Observable<CheckOut> checkoutBasket(@Path("qr") String qr);

    @POST("checkout/{qr}/basket/{basket_id}")
    Observable<CheckOut> checkout(@Path("qr") String qr, @Path("basket_id") String basket_id);

    /**
     * The POST form on checkout/{qr}/redeem has no body and is discarded. The GET below reads a
     * CheckOutRedeem from checkout/redeem/{qr}.
     */
    @POST("checkout/{qr}/redeem")
    Observable<Void> redeem(@Path("qr") String qr);

    @GET("checkout/redeem/{qr}")
    Observable<CheckOutRedeem> checkoutRedeem(@Path("qr") String qr);

    @POST("shop/{shop_id}/code/generate")
    Observable<Code> generateQR(@Path("shop_id") String shop_id);

    @GET("shop/{shop_id}/catalog?sort=pos&direction=desc")
    Observable<List<CatalogCategory>> getCatalogRootCategories(@Path("shop_id") String shop_id);

    /**
     * first and max are primitive longs, so they are always sent, even as 0. The filter, price,
     * sort and direction arguments are objects, and Retrofit leaves out any that are null. For
     * example, unit=null, min=null, max=500 sends only le_item.product.Price=500 next to first and
     * max. The parameter named desc is bound to the query key direction.
     */
    @GET("catalog/{category_id}/items")
    Observable<List<CatalogItem>> getCatalogItems(@Path("category_id") String category_id,
                                                  @Query("first") long first,
                                                  @Query("max") long max,
                                                  @Query("filter_item.product.unit") String filterUnit,
                                                  @Query("gt_item.product.Price") Long filterMinPrice,
                                                  @Query("le_item.product.Price") Long filterMaxPrice,
                                                  @Query("sort") String sort,
                                                  @Query("direction") String desc);

    @GET("catalog/{category_id}/parents")
    Observable<List<CatalogCategory>> getCatalogCategoryParents(@Path("category_id") String category_id);

    /**
     * Same fixed sort as the root catalog call, but limited to the children of one category id.
     */
    @GET("shop/{shop_id}/catalog/{category_id}?sort=pos&direction=desc")
    Observable<List<CatalogCategory>> getCatalogCategories(@Path("shop_id") String shopId,
                                                           @Path("category_id") String categoryId);

    /**
     * The search text goes into the path, not the query, so a space becomes %20 and a '/' becomes
     * %2F. available is a primitive long and is always sent.
     */
    @GET("catalog/shop/{shop_id}/search/item/{text}")
    Observable<List<CatalogItem>> searchCatalogItems(@Path("shop_id") String shop_id,
                                                     @Path("text") String text,
                                                     @Query("first") long first,
                                                     @Query("max") long max,
                                                     @Query("available") long available);

    @GET("catalog/shop/{shop_id}/search/{text}")
    Observable<List<CatalogCategory>> searchCatalogCategories(@Path("shop_id") String shop_id,
                                                              @Path("text") String text,
                                                              @Query("first") long first,
                                                              @Query("max") long max,
                                                              @Query("available") long available);

    /**
     * ?onlyLowest is a query flag with no value, fixed in the path, and it is sent on every call.
     * The next method uses the same flag for items instead of categories.
     */
    @GET("shop/{shop_id}/catalog/plu/{plu}?onlyLowest")
    Observable<List<CatalogCategory>> getCatalogCategoriesByPLU(@Path("shop_id") String shop_id,
                                                                @Path("plu") String plu);
    @GET("catalog/shop/{shop_id}/search/item/plu/{plu}?onlyLowest")
    Observable<List<CatalogItem>> getCatalogItemsByPLU(@Path("shop_id") String shop_id,
                                                       @Path("plu") String plu);

    @GET("catalog/item/{item_id}/similar")
    Observable<List<CatalogItem>> getCatalogSimilar(@Path("item_id") String item_id);


    @POST("cc/basket")
    Observable<CatalogBasket> createCatalogBasket(@Body PostCatalogBasket postCatalogBasket);

    /**
     * Only the item id is in the path; no basket id is given. The response is read as a
     * CatalogBasket.
     */
    @DELETE("cc/basket/item/{item_id}")
    Observable<CatalogBasket> deleteCatalogBasketItem(@Path("item_id") String item_id);

    /**
     * Unlike createCatalogBasket, the body here is the nested PostCatalogBasket.Item type and not
     * the whole PostCatalogBasket.
     */
    @POST("cc/basket/{basket_id}/item")
    Observable<CatalogBasket> addItemCatalogBasket(@Path("basket_id") String basket_id,
                                                  @Body PostCatalogBasket.Item postCatalogBasketItem);

    /**
     * Same path as the next method. This one pages by first and max, and the next one filters on a
     * requestDeliveryAt window. The allItems flag in the path is sent every time, and sort or
     * direction is left out when null.
     */
    @GET("cc/user/baskets?allItems")
    Observable<List<CatalogBasket>> getCatalogUserBaskets(@Query("first") long first,
                                                          @Query("max") long max,
                                                          @Query("sort") String sort,
                                                          @Query("direction") String direction);

    @GET("cc/user/baskets?allItems")
    Observable<List<CatalogBasket>> getCatalogUserByTimeBaskets(@Query("gt_requestDeliveryAt") long gtRequestDeliveryAt,
                                                                @Query("le_requestDeliveryAt") long leRequestDeliveryAt,
                                                                @Query("sort") String sort,
                                                                @Query("direction") String direction);

    /**
     * from, to and period are primitive longs, so zero goes out as 0 and is never left out.
     */
    @GET("cc/shop/{shop_id}/orders")
    Observable<OrdersCount> getCatalogOrdersCount(@Path("shop_id") String shop_id,
                                                  @Query("from") long from,
                                                  @Query("to") long to,
                                                  @Query("period") long period);

    /**
     * Takes the same delivery-time window as getCatalogBaskets below, which adds a status path
     * segment to narrow the results.
     */
    @GET("cc/shop/{shop_id}/baskets?allItems")
    Observable<List<CatalogBasket>> getCatalogAllBaskets(@Path("shop_id") String shop_id,
                                                         @Query("gt_requestDeliveryAt") long gtRequestDeliveryAt,
                                                         @Query("le_requestDeliveryAt") long leRequestDeliveryAt);

    @GET("cc/shop/{shop_id}/baskets/{status}?allItems")
    Observable<List<CatalogBasket>> getCatalogBaskets(@Path("shop_id") String shop_id,
                                                      @Path("status") String status,
                                                      @Query("gt_requestDeliveryAt") long gtRequestDeliveryAt,
                                                      @Query("le_requestDeliveryAt") long leRequestDeliveryAt);

    /**
     * Fetches one basket by id, with the fixed allItems flag.
     */
    @GET("cc/basket/{basket_id}?allItems")
    Observable<CatalogBasket> getCatalogBasket(@Path("basket_id") String basketId);

    @POST("cc/basket/{basket_id}/status")
    Observable<CatalogBasket> setStatusCatalogBasket(@Path("basket_id") String basket_id,
                                                     @Body PostCatalogBasketStatus status);
    /**
     * The message body uses PostMessage from the ars model package, and the reply is read as a
     * CatalogBasketMessage.
     */
    @POST("cc/basket/{basket_id}/message")
    Observable<CatalogBasketMessage> sendCatalogBasketMessage(@Path("basket_id") String basket_id,
                                                              @Body PostMessage message);

    @GET("cc/basket/{basket_id}/messages")
    Observable<List<CatalogBasketMessage>> getCatalogBasketMessages(@Path("basket_id") String basket_id);

    /**
     * Same endpoint as the Observable version above, but it returns a Call. The caller runs
     * execute() on its own thread or enqueue() for a callback. A Call runs only once, so a retry
     * needs clone().
     */
    @GET("cc/basket/{basket_id}/messages")
    Call<List<CatalogBasketMessage>> syncGetCatalogBasketMessages(@Path("basket_id") String basket_id);

    /**
     * All three values go into the path and the request has no body, so rnd must be a non-null
     * string.
     */
    @POST("cc/basket/{basket_id}/terminal/{terminal_id}/{rnd}")
    Observable<Void> sendDataToTerminal(@Path("basket_id") String basket_id,
                                        @Path("terminal_id") String terminal_id,
                                        @Path("rnd") String rnd);

    /**
     * The barcode is the only input and it is encoded into the path. The response body is
     * discarded.
     */
    @POST("pricer/flash/on/{barcode}")
    Observable<Void> flash(@Path("barcode") String barcode);

    @POST("checkin/{shop_id}/user/{user_id}")
    Observable<Void> checkin(@Path("shop_id") String shop_id, @Path("user_id") String user_id);

    /**
     * The list itself is serialized as the request body, so an empty list is still sent as an
     * empty array.
     */
    @POST("cc/basket/{basket_id}/packet")
    Observable<CatalogBasket> createCatalogPacket(@Path("basket_id") String basket_id,
                                                  @Body List<PostCatalogPacketItem> items);

    /**
     * Deletes need both the merchant id and the item id, both in the path.
     */
    @DELETE("merchant/{merchant_id}/shop/category/item/{item_id}")
    Observable<Void> deleteCatalogItem(@Path("merchant_id") String merchant_id,
                                       @Path("item_id") String item_id);

    @DELETE("merchant/{merchant_id}/shop/category/{shop_category_id}")
    Observable<Void> deleteCatalogCategory(@Path("merchant_id") String merchant_id,
                                           @Path("shop_category_id") String shop_category_id);

    @GET("user/{user_id}/restricted/shops")
    Observable<List<AllowedShop>> getShops(@Path("user_id") String user_id);

    /**
     * Patches a shop category with PostCatalogCategory. editCategory below patches
     * merchant/{id}/category, with no shop segment, and emits the nested CatalogCategory.Category
     * type.
     */
    @PATCH("merchant/{merchant_id}/shop/category/{shop_category_id}")
    Observable<CatalogCategory> editCatalogCategory(@Path("merchant_id") String merchant_id,
                                                    @Path("shop_category_id") String shop_category_id,
                                                    @Body PostCatalogCategory postCatalogCategory);

    @POST("merchant/{merchant_id}/shop/category")
    Observable<CatalogCategory> createCategory(@Path("merchant_id") String merchant_id,
                                              @Body PostCatalogCategory postCatalogCategory);

    /**
     * Unlike createCategory, the created item is not read back, because the Void type discards the
     * body.
     */
    @POST("merchant/{merchant_id}/shop/category/item")
    Observable<Void> createItem(@Path("merchant_id") String merchant_id,
                                @Body PostCatalogItem postCatalogItem);

    @PATCH("merchant/{merchant_id}/category/{category_id}")
    Observable<CatalogCategory.Category> editCategory(@Path("merchant_id") String merchant_id,
                                                      @Path("category_id") String category_id,
                                                      @Body PostCategory postCategory);

    /**
     * Reuses PostProductAdd, the same body type productAdd posts, to patch a product under a
     * merchant.
     */
    @PATCH("merchant/{merchant_id}/product/{product_id}")
    Observable<Product> editItem(@Path("merchant_id") String merchant_id,
                                 @Path("product_id") String product_id,
                                 @Body PostProductAdd postProductAdd);
}
