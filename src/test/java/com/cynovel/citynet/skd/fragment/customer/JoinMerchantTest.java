/*
 * Three tests cover how a customer reaches a merchant by scanning: the merchant's own QR, a
 * sticker alias the owner linked to it, and a till's checkout QR that carries a checkout id. Each
 * test builds merchants through the owner's HTTP app, signs in the customer's activity, scans
 * through Club, and compares the client session in Storage with what the server returns. The
 * history helper checks the operations screen's sums through OperationsTest.sums, and session
 * reads the checkout's client session so a wait can poll it.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class JoinMerchantTest {

    @Test
    public void scanningAMerchantsQrOpensItsScreenWithTheClientSession() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551600", "Pat Owner");
        String merchantId = Club.merchant(pro, "Corner Cafe", ",\"cashBackRate\":500");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551601", "Kim Buyer");

        // a code of another kind: the scanner stays and keeps scanning
        Club.scan(activity, "https://example.org/not-a-merchant");
        AppHost.settle();
        // A code that is not a merchant link leaves the customer on the scanner screen instead of
        // opening anything.
        assertTrue(AppHost.screen(activity) instanceof CustomerScannerFragment);
        Club.back(activity);

        String sessionId = Club.join(activity, merchantId);
        assertTrue(Club.texts(activity).contains("Corner Cafe"));
        // A cashBackRate of 500 is shown as 5% cashback.
        assertTrue(Club.texts(activity).contains("5% cashback"));
        // the server holds the session, and the merchant's staff can read it
        assertEquals(merchantId, pro.call("GET", "/client/" + merchantId + "/session/" + sessionId, null)
                .get("merchant").get("id").asText());

        // a sticker the admin linked to the merchant leads to the same session, also scanned
        // right after a sticker nobody has linked
        pro.call("POST", "/alias/cafe1600/merchant/" + merchantId, null);
        Club.back(activity);
        // This sticker has no link, so the scanner stays open, and the linked sticker is then
        // passed straight to that same scanner screen.
        Club.scan(activity, "https://wallet.example/merchant/alias/free1600");
        AppHost.settle();
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded("https://wallet.example/merchant/alias/cafe1600");
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        // The linked sticker leads to the session made by the first join, not to a new one.
        assertEquals(sessionId, Storage.getInstance().getClientSession().id);
    }

    @Test
    public void historyOfAMerchantJoinedByQrListsItsOperations() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551604", "Pat Owner");
        String cafe = Club.merchant(pro, "Bean Cafe", ",\"cashBackRate\":1000");
        String shop = Club.merchant(pro, "Hat Shop", ",\"cashBackRate\":1000");
        pro.call("POST", "/alias/hats1604/merchant/" + shop, null);
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551605", "Ada Buyer");

        // a new customer of the cafe, by its QR: History (401) lists nothing
        Club.join(activity, cafe);
        // No sums are passed, so the history must list nothing for a new customer.
        history(activity, "Bean Cafe");

        // the shop by its sticker, then a purchase of $30.00 there at 10%
        Club.back(activity);
        // The shop is reached only through its sticker, which was linked before the customer
        // signed in.
        Club.scan(activity, "https://wallet.example/merchant/alias/hats1604");
        AppHost.waitUntil("the shop's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        // The purchase is credited to the session the sticker just opened.
        Club.accumulate(pro, shop, Storage.getInstance().getClientSession().id, 3000);
        // 3000 cents at rate 1000 earn 300 cents, which the history then shows as "+3 $".
        AppHost.waitUntil("$3.00", () -> Storage.getInstance().getClientSession().groupBalance == 300);
        history(activity, "Hat Shop", "+3 $");
    }

    @Test
    public void payAtATillByScanningItsCheckoutQr() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551616", "Pat Owner");
        String merchantId = Club.merchant(pro, "Deli", "");
        // the till's app made its checkout (65)
        String checkout = new OtherApp("checkout").call("POST", "/checkout", null).get("id").asText();
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551617", "Ike Buyer");

        // skd_session carries the id of the checkout created above.
        Club.scan(activity, "https://scan.example/merchant/" + merchantId + "?skd_session=" + checkout);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        String sessionId = Storage.getInstance().getClientSession().id;
        // The till learns of the customer's session through the checkout, so the wait polls the
        // server until its clientSession id matches the stored one.
        AppHost.waitUntil("the till has the session", () -> sessionId.equals(session(pro, checkout)));
    }

    /** Taps History on the merchant's screen (402): 401 lists these sums under the merchant's name. */
    private static void history(SKDActivity activity, String merchant, String... sums) {
        activity.findViewById(R.id.button_history).performClick();
        // The wait needs the screen, the merchant's name and the sums all at once; settling and
        // asserting again then catches a later reload that changes the list.
        AppHost.waitUntil("the history of " + merchant, () -> AppHost.screen(activity) instanceof CustomerOperationsFragment
                && Club.texts(activity).contains(merchant) && OperationsTest.sums(activity).equals(Arrays.asList(sums)));
        AppHost.settle();
        assertEquals(Arrays.asList(sums), OperationsTest.sums(activity));
    }

    private static String session(OtherApp app, String checkout) {
        JsonNode session;
        try {
            session = app.call("GET", "/checkout/" + checkout, null).get("clientSession");
        } catch (java.io.IOException e) {
            // The IOException becomes an AssertionError, so callers such as the wait's condition
            // need not handle a checked exception.
            throw new AssertionError(e);
        }
        // The result is null while the checkout has no clientSession or holds a JSON null, so the
        // wait keeps polling.
        return session == null || session.isNull() ? null : session.get("id").asText();
    }
}
