package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        assertTrue(AppHost.screen(activity) instanceof CustomerScannerFragment);
        Club.back(activity);

        String sessionId = Club.join(activity, merchantId);
        assertTrue(Club.texts(activity).contains("Corner Cafe"));
        assertTrue(Club.texts(activity).contains("5% cashback"));
        // the server holds the session, and the merchant's staff can read it
        assertEquals(merchantId, pro.call("GET", "/client/" + merchantId + "/session/" + sessionId, null)
                .get("merchant").get("id").asText());

        // a sticker the admin linked to the merchant leads to the same session
        pro.call("POST", "/alias/cafe1600/merchant/" + merchantId, null);
        Club.back(activity);
        Club.scan(activity, "https://wallet.example/merchant/alias/cafe1600");
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        assertEquals(sessionId, Storage.getInstance().getClientSession().id);
    }

    @Test
    public void payAtATillByScanningItsCheckoutQr() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551616", "Pat Owner");
        String merchantId = Club.merchant(pro, "Deli", "");
        // the till's app made its checkout (65)
        String checkout = new OtherApp("checkout").call("POST", "/checkout", null).get("id").asText();
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551617", "Ike Buyer");

        Club.scan(activity, "https://scan.example/merchant/" + merchantId + "?skd_session=" + checkout);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        String sessionId = Storage.getInstance().getClientSession().id;
        AppHost.waitUntil("the till has the session", () -> sessionId.equals(session(pro, checkout)));
    }

    private static String session(OtherApp app, String checkout) {
        JsonNode session;
        try {
            session = app.call("GET", "/checkout/" + checkout, null).get("clientSession");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return session == null || session.isNull() ? null : session.get("id").asText();
    }
}
