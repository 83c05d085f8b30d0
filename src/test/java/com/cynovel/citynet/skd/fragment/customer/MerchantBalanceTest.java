/*
 * Checks end to end that the club app's open merchant screen updates its shown balance after the
 * owner app records a purchase for the joined session. It waits first on the stored client session
 * and then on the rendered text.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screen 402: the balance follows the cashier's operations through the session's websocket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class MerchantBalanceTest {

    @Test
    public void aCashiersAccumulateReachesTheOpenMerchantScreenByTheWebsocket() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551602", "Pat Owner");
        String merchantId = Club.merchant(pro, "Tea House", ",\"cashBackRate\":500");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551603", "Lou Buyer");
        String sessionId = Club.join(activity, merchantId);
        // The session was joined just now and holds nothing yet, so the screen must show 0 $.
        assertTrue(Club.texts(activity).contains("0 $"));

        // a purchase of $40.00 at 5%: $2.00
        assertEquals(200, Club.accumulate(pro, merchantId, sessionId, 4000).get("balance").asLong());
        // Balances are in cents: 4000 at a rate of 500 gives 200, which is 5%. The stored group
        // balance must reach 200 before the screen's text can be checked.
        AppHost.waitUntil("the new balance", () -> Storage.getInstance().getClientSession().groupBalance == 200);
        AppHost.settle();
        assertTrue(Club.texts(activity).contains("2 $"));
    }
}
