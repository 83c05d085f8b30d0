package com.cynovel.citynet.skd.fragment.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The till (CHECKOUT): it signs in when a PRO admin confirms the QR it shows, then serves the
 * customers of that admin's merchant. The admin and the customers are the other apps, played over
 * HTTP as their apps send it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class TillTest {

    @Test
    public void tillSignsInWhenAProAdminConfirmsItsQr() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551801", "Till Owner");
        String merchant = merchant(admin, "Corner Shop");
        SKDActivity till = AppHost.start(Product.CHECKOUT);
        Uri qr = Uri.parse(loginQr(till));
        assertEquals("arbitre", qr.getScheme());

        confirm(admin, qr, merchant, qr.getQueryParameter("otp"));
        AppHost.waitUntil("the till's main screen", () -> AppHost.screen(till) instanceof CheckoutMerchantFragment);
        assertEquals(admin.userId, ARSStorage.getInstance().getUser().id);
        AppHost.waitUntil("the merchant's name",
                () -> "Corner Shop".equals(((TextView) till.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void wrongOrExpiredQrCodeIsRefusedAndTheTillStaysOnLogin() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551802", "Till Owner");
        String merchant = merchant(admin, "Kiosk");
        SKDActivity till = AppHost.start(Product.CHECKOUT);
        Uri old = Uri.parse(loginQr(till));
        admin.call("POST", "/checkout/" + old.getQueryParameter("co") + "/merchant/" + merchant, null);
        admin.headers.put("X-OE-AUTH-UAPP-KEY", old.getQueryParameter("uuid"));

        admin.expect(404, "POST", "/ars/user/qr/confirm", "{\"otp\":\"wrong1\"}");

        // the QR's time runs out: the till shows a new one, and the old code no longer signs in
        ((ImageView) till.findViewById(R.id.qr)).setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        String renewed = loginQr(till);
        assertNotEquals(old.toString(), renewed);
        admin.expect(404, "POST", "/ars/user/qr/confirm", "{\"otp\":\"" + old.getQueryParameter("otp") + "\"}");
        AppHost.settle();
        assertTrue(AppHost.screen(till) instanceof CheckoutLoginFragment);
        assertFalse(ARSStorage.getInstance().isLogined());
    }

    @Test
    public void logoutDeletesTheCheckoutAndShowsANewQr() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551803", "Till Owner");
        String merchant = merchant(admin, "Bakery");
        SKDActivity till = AppHost.start(Product.CHECKOUT);
        Uri qr = Uri.parse(loginQr(till));
        confirm(admin, qr, merchant, qr.getQueryParameter("otp"));
        AppHost.waitUntil("the till's main screen", () -> AppHost.screen(till) instanceof CheckoutMerchantFragment);

        till.findViewById(R.id.button_logout).performClick();
        AppHost.waitUntil("the logout question", () -> AppHost.dialog(till) != null);
        AppHost.dialog(till).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(till) instanceof CheckoutLoginFragment);
        assertFalse(ARSStorage.getInstance().isLogined());
        assertNotEquals(qr.toString(), loginQr(till));
        admin.expect(404, "GET", "/checkout/" + qr.getQueryParameter("co"), null);
    }

    /** A merchant of the admin, made as the PRO app's create screen sends it. */
    static String merchant(OtherApp admin, String name) throws Exception {
        JsonNode m = admin.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"" + name
                + "\"}],\"merchantCurrency\":\"dollar\",\"cashBackRate\":500}");
        return m.get("id").asText();
    }

    /** The admin's app after scanning the till's QR: the till goes to the merchant, then the code is confirmed. */
    static void confirm(OtherApp admin, Uri qr, String merchant, String otp) throws Exception {
        admin.call("POST", "/checkout/" + qr.getQueryParameter("co") + "/merchant/" + merchant, null);
        admin.headers.put("X-OE-AUTH-UAPP-KEY", qr.getQueryParameter("uuid"));
        admin.call("POST", "/ars/user/qr/confirm", "{\"otp\":\"" + otp + "\"}");
        admin.headers.clear();
    }

    /** Reads the QR code that the till's login screen shows, once it shows one. */
    static String loginQr(SKDActivity till) throws Exception {
        AppHost.waitUntil("the login QR", () -> AppHost.screen(till) instanceof CheckoutLoginFragment
                && till.findViewById(R.id.qr) != null
                && ((ImageView) till.findViewById(R.id.qr)).getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) till.findViewById(R.id.qr)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
