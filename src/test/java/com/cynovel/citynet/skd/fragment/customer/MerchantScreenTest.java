package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.cynovel.citynet.skd.widget.RatingBar;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screen 402: rate the merchant, open a coupon and take it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, qualifiers = "h2000dp")
public class MerchantScreenTest {

    @Test
    public void rateTheMerchantAndTakeACoupon() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551625", "Pat Owner");
        String merchantId = pro.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"Pie Shop\"}],"
                + "\"merchantCurrency\":\"dollar\",\"cashBackRate\":1000,\"coupons\":[{\"id\":\"pie1625\",\"value\":5,"
                + "\"description\":[{\"id\":\"pie1625d\",\"language\":\"en\",\"value\":\"A free pie\"}]}]}").get("id").asText();
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551626", "Ned Buyer");
        String sessionId = Club.join(activity, merchantId);

        // the rating dialog: four stars and a review, shown in the merchant's report 104
        activity.findViewById(R.id.layout_rating).performClick();
        AppHost.waitUntil("the rating dialog", () -> Club.dialog(activity) != null);
        Dialog rating = Club.dialog(activity);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) rating.findViewById(R.id.edit_text_comment)).setText("Good pies");
        rating.findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the rating sent", () -> Storage.getInstance().getClientSession().rating == 40);
        JsonNode rated = pro.call("GET", "/merchant/" + merchantId + "/ratings", null).get(0);
        assertEquals(40, rated.get("rating").asInt());
        assertEquals("Good pies", rated.get("review").asText());

        // the coupon: $5.00 needed, so not yet; then, with $6.00, taken: its QR shows
        StaffTest.click(activity, "A free pie");
        AppHost.waitUntil("the coupon dialog", () -> Club.dialog(activity) != null);
        assertEquals(View.GONE, Club.dialog(activity).findViewById(R.id.bt_ok).getVisibility());
        Club.dialog(activity).findViewById(R.id.bt_cancel).performClick();
        Club.accumulate(pro, merchantId, sessionId, 6000);
        AppHost.waitUntil("$6.00", () -> Storage.getInstance().getClientSession().groupBalance == 600);
        AppHost.settle();
        StaffTest.click(activity, "A free pie");
        AppHost.waitUntil("the coupon dialog", () -> Club.dialog(activity) != null);
        Club.dialog(activity).findViewById(R.id.bt_ok).performClick();
        AppHost.waitUntil("the coupon's QR", () -> activity.findViewById(R.id.layout_qr_anim) != null);
        assertTrue(Club.texts(activity).toString(), Club.texts(activity).contains("A free pie"));
    }
}
