/*
 * Two tests cover merchant gifts. The first sends a gift over HTTP from the owner's app and takes
 * it in the customer's activity, then checks the dialog, the stored session balance, the screen
 * and the server. The second uses two HTTP apps only and checks who may answer a gift, which
 * statuses are accepted, and that a declined gift leaves the balance at zero and drops out of the
 * gift list. Amounts are in cents, so 300 shows as "3 $".
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A merchant's gift reaches the customer's app (GiftReceive), who takes or declines it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class GiftTest {

    @Test
    public void aMerchantsGiftIsTakenAndJoinsTheBalance() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551612", "Pat Owner");
        String merchantId = Club.merchant(pro, "Wine Bar", ",\"cashBackRate\":500");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551613", "Gil Guest");
        String sessionId = Club.join(activity, merchantId);

        // the merchant's admin gives $3.00 (screen 127 of the PRO app)
        pro.call("POST", "/merchant/client/" + sessionId + "/gift", "{\"balanceChange\":300}");
        // Settling first lets the gift's arrival reach the app before the wait looks for
        // Club.dialog, which checks dialog fragments before AppHost's own dialog.
        AppHost.settle();
        AppHost.waitUntil("the gift", () -> Club.dialog(activity) != null);
        Dialog dialog = Club.dialog(activity);
        assertTrue(Club.texts(dialog).contains("You have been sent 3 $"));
        assertTrue(Club.texts(dialog).contains("Wine Bar"));
        // The balance is checked only after taking the gift and advancing the main looper's clock
        // by 400 ms.
        dialog.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // groupBalance is in cents, so 300 is the $3.00 gift, and the screen must still be the
        // merchant's.
        AppHost.waitUntil("$3.00", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment
                && Storage.getInstance().getClientSession().groupBalance == 300);
        AppHost.settle();
        assertTrue(Club.texts(activity).contains("3 $"));
        // The server agrees that the session's balance is the 300 cents given.
        assertEquals(300, pro.call("GET", "/client/" + merchantId + "/session/" + sessionId, null).get("balance").asLong());
    }

    @Test
    public void aDeclinedGiftChangesNothingAndIsAnsweredOnce() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551614", "Pat Owner");
        String merchantId = Club.merchant(pro, "Jam Bar", "");
        OtherApp customer = OtherApp.signIn("club", "+12025551615", "Hal Guest");
        // The customer opens the session over HTTP, so this test needs no activity.
        String sessionId = customer.call("POST", "/client/" + merchantId + "/session",
                "{\"phone\":\"+12025551615\"}").get("id").asText();
        pro.call("POST", "/merchant/client/" + sessionId + "/gift", "{\"balanceChange\":300}");
        // The first gift listed is the one just sent, and its id builds the status path used
        // below.
        JsonNode gift = customer.call("GET", "/auth/user/gifts?filter_status=null", null).get(0);
        String path = "/merchant/gift/" + gift.get("id").asText() + "/status/";

        // The merchant's side cannot answer the customer's gift and gets 404.
        pro.expect(404, "POST", path + "accepted", null);
        // An unknown status word, here maybe, is refused with 400.
        customer.expect(400, "POST", path + "maybe", null);
        assertEquals("declined", customer.call("POST", path + "declined", null).get("status").asText());
        // Once the gift is declined, accepting it answers 304 and changes nothing, so a gift is
        // answered only once.
        customer.expect(304, "POST", path + "accepted", null);
        // The balance stays 0, and the answered gift no longer appears in the list.
        assertEquals(0, pro.call("GET", "/client/" + merchantId + "/session/" + sessionId, null).get("balance").asLong());
        assertEquals(0, customer.call("GET", "/auth/user/gifts?filter_status=null", null).size());
    }
}
