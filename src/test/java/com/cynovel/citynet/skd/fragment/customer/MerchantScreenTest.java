/*
 * Drives the customer's merchant screen in a Robolectric-run club app, while a second signed-in
 * app acts as the merchant's owner against the server. One test rates the merchant and then takes
 * a coupon once the balance covers it. The other shows that a change at another merchant of the
 * same group appears only after the 20-second session poll. It also shows that a coupon taken
 * after a poll has dropped the balance below its value shows its uploaded image instead of a QR.
 * Each step is awaited through the stored client session or the dialog the screen opens.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.cynovel.citynet.skd.widget.RatingBar;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Screen 402: rate the merchant, open a coupon and take it; the 20 s poll; a coupon's image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantScreenTest {

    @Test
    public void rateTheMerchantAndTakeACoupon() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551625", "Pat Owner");
        // The merchant is made with one coupon, which the test later finds by its description
        // text.
        String merchantId = pro.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"Pie Shop\"}],"
                + "\"merchantCurrency\":\"dollar\",\"cashBackRate\":1000,\"coupons\":[{\"id\":\"pie1625\",\"value\":5,"
                + "\"description\":[{\"id\":\"pie1625d\",\"language\":\"en\",\"value\":\"A free pie\"}]}]}").get("id").asText();
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551626", "Ned Buyer");
        String sessionId = Club.join(activity, merchantId);

        // the rating dialog: four stars and a review, shown in the merchant's report 104
        activity.findViewById(R.id.layout_rating).performClick();
        // The dialog opens asynchronously, so the test polls for it before reaching into its
        // views.
        AppHost.waitUntil("the rating dialog", () -> Club.dialog(activity) != null);
        Dialog rating = Club.dialog(activity);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.edit_text_comment)).setText("Good pies");
        rating.findViewById(R.id.bt_yes).performClick();
        // Four stars arrive as 40, both in the stored session and in the server's ratings, so the
        // scale is ten per star.
        AppHost.waitUntil("the rating sent", () -> Storage.getInstance().getClientSession().rating == 40);
        // The merchant is new, so the first rating the owner app reads back is this customer's.
        JsonNode rated = pro.call("GET", "/merchant/" + merchantId + "/ratings", null).get(0);
        assertEquals(40, rated.get("rating").asInt());
        assertEquals("Good pies", rated.get("review").asText());

        // the coupon: $5.00 needed, so not yet; then, with $6.00, taken: its QR shows
        StaffTest.click(activity, "A free pie");
        AppHost.waitUntil("the coupon dialog", () -> Club.dialog(activity) != null);
        // With a zero balance the OK button is hidden, so the coupon cannot be taken. Cancelling
        // closes the dialog so that the next click opens a fresh one.
        assertEquals(View.GONE, Club.dialog(activity).findViewById(R.id.bt_ok).getVisibility());
        Club.dialog(activity).findViewById(R.id.bt_cancel).performClick();
        // At a rate of 1000, a 6000-cent purchase adds 600, that is $6.00, which clears the
        // coupon's $5.00.
        Club.accumulate(pro, merchantId, sessionId, 6000);
        AppHost.waitUntil("$6.00", () -> Storage.getInstance().getClientSession().groupBalance == 600);
        AppHost.settle();
        StaffTest.click(activity, "A free pie");
        AppHost.waitUntil("the coupon dialog", () -> Club.dialog(activity) != null);
        // With enough balance, taking the coupon shows its QR, whose layout then appears on the
        // activity.
        Club.dialog(activity).findViewById(R.id.bt_ok).performClick();
        AppHost.waitUntil("the coupon's QR", () -> activity.findViewById(R.id.layout_qr_anim) != null);
        assertTrue(Club.texts(activity).toString(), Club.texts(activity).contains("A free pie"));
    }

    @Test
    public void theSessionPollShowsWhatTheSocketDoesNotTellAndACouponOutOfReachShowsItsImage() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551640", "Pat Owner");
        String tea = Club.merchant(pro, "Tea Shop", ",\"cashBackRate\":1000");
        // This coupon is worth 8 and carries the id of an uploaded magenta picture, so the shown
        // image can later be recognised by its colour.
        String cakes = pro.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"Cake Shop\"}],"
                + "\"merchantCurrency\":\"dollar\",\"cashBackRate\":1000,\"coupons\":[{\"id\":\"cake1640\",\"value\":8,"
                + "\"image\":\"" + upload(pro, Color.MAGENTA) + "\",\"description\":[{\"id\":\"cake1640d\","
                + "\"language\":\"en\",\"value\":\"A big cake\"}]}]}").get("id").asText();
        // Both merchants join one group. That is why the screen's group balance becomes the sum of
        // both sessions: 600 + 400 = 1000.
        String group = pro.call("POST", "/merchant/group", "{\"name\":\"Sweet street\"}").get("id").asText();
        pro.call("POST", "/merchant/" + cakes + "/group/" + group, null);
        pro.call("POST", "/merchant/" + tea + "/group/" + group, null);
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551641", "Kim Buyer");
        String cakeSession = Club.join(activity, cakes);
        // A second session for the same customer's phone, opened by the owner app rather than
        // through this screen.
        String teaSession = pro.call("POST", "/client/" + tea + "/session", "{\"phone\":\"+12025551641\"}").get("id").asText();

        // $6.00 here comes by the socket, whose frame starts the poll; $4.00 at the group's tea shop
        // tells this screen nothing until the poll 20 s later
        Club.accumulate(pro, cakes, cakeSession, 6000);
        AppHost.waitUntil("$6.00", () -> Storage.getInstance().getClientSession().groupBalance == 600);
        Club.accumulate(pro, tea, teaSession, 4000);
        AppHost.settle();
        // The tea purchase has not reached this screen, so after settling the group balance still
        // reads 600.
        assertEquals(600, Storage.getInstance().getClientSession().groupBalance);
        // Advancing the main looper's clock by 20 seconds fires the poll, which fetches the group
        // total of 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHost.waitUntil("the poll's $10.00", () -> Storage.getInstance().getClientSession().groupBalance == 1000);
        AppHost.settle();
        assertTrue(Club.texts(activity).toString(), Club.texts(activity).contains("10 $"));

        // the $8.00 coupon is offered; the tea shop's cashier spends $4.00 before it is taken: the
        // next poll leaves too little, and taking it shows only its image
        StaffTest.click(activity, "A big cake");
        AppHost.waitUntil("the coupon dialog", () -> Club.dialog(activity) != null);
        Dialog coupon = Club.dialog(activity);
        // With $10.00 against the $8.00 coupon, the OK button is shown.
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.bt_ok).getVisibility());
        // Spending 400 through the tea session lowers the group total to 600, below the coupon's
        // value, while this dialog stays open.
        pro.call("POST", "/client/" + tea + "/session/" + teaSession + "/balance/spend", "{\"balanceChange\":400}");
        // Another 20 seconds lets the next poll bring the lower total in before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHost.waitUntil("the poll's $6.00", () -> Storage.getInstance().getClientSession().groupBalance == 600);
        coupon.findViewById(R.id.bt_ok).performClick();
        // The image dialog is recognised by its centre pixel, which reads as magenta only once the
        // bitmap has loaded.
        AppHost.waitUntil("the coupon's image", () -> Club.dialog(activity) != null && color(Club.dialog(activity)) == Color.MAGENTA);
        assertNull(activity.findViewById(R.id.layout_qr_anim));
    }

    /** The centre pixel of the dialog's image, once loaded. */
    private static int color(Dialog dialog) {
        // The method returns 0 while the view is missing or its drawable is not yet a bitmap. A
        // wait on MAGENTA therefore keeps polling until the picture arrives.
        ImageView image = dialog.findViewById(R.id.image);
        if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A picture of one colour, put as the PRO app's coupon editor puts its image (S PUT file). */
    private static String upload(OtherApp app, int color) throws Exception {
        // A 64 by 64 bitmap filled with one colour makes every pixel, the centre one read by color
        // included, equal to that colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the exact colour survives the trip through the server.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The raw PNG bytes are sent as a PUT, with the app's token as the Authorization header.
        // The JSON reply carries the new file's id, which becomes the coupon's image field.
        Request request = new Request.Builder().url(BuildConfig.SERVER + "/file").header("Authorization", app.token)
                .put(RequestBody.create(MediaType.get("image/png"), png.toByteArray())).build();
        // try-with-resources closes the response once its body has been read.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new ObjectMapper().readTree(r.body().string()).get("id").asText();
        }
    }
}
