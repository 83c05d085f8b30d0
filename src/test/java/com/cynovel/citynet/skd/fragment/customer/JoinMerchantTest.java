package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.customer.scanner.CustomerScannerFragment;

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
        activity.doBack();
        AppHost.settle();

        String sessionId = Club.join(activity, merchantId);
        java.util.List<String> texts = AppHost.texts(activity.getWindow().getDecorView());
        System.out.println("402: " + texts);
        assertTrue(texts.contains("Corner Cafe"));
        // the server holds the session, and the merchant's staff can read it
        assertEquals(merchantId, pro.call("GET", "/client/" + merchantId + "/session/" + sessionId, null)
                .get("merchant").get("id").asText());
    }
}
