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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.utils.Tools;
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
 * HTTP as their apps send it. The screen is a till's, where the QRs are drawn large enough to read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class, qualifiers = "w800dp-h1280dp")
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
        AppHost.waitUntil("the checkout deleted", () -> status(admin, "GET", "/checkout/" + qr.getQueryParameter("co")) == 404);
    }

    @Test
    public void tillShowsTheCustomerWhoScansItsQrThenResets() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551804", "Till Owner");
        String merchant = merchant(admin, "Deli");
        SKDActivity till = signedInTill(admin, merchant);
        String checkout = Uri.parse(merchantQr(till)).getQueryParameter("skd_session");

        // the customer's app scans the till's QR and joins it with its session at the merchant
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551805", "Cy Buyer");
        String session = customer.call("POST", "/client/" + merchant + "/session",
                "{\"phone\":\"+12025551805\"}").get("id").asText();
        accumulate(admin, merchant, session, 200000);
        customer.call("POST", "/checkout/" + checkout + "/merchant/" + merchant + "/client/" + session, null);

        AppHost.waitUntil("the customer on the till", () -> till.findViewById(R.id.layout_client).isShown());
        assertEquals(Tools.getFormattedPhoneNumber("+12025551805"), ((TextView) till.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(((TextView) till.findViewById(R.id.tv_balance)).getText().toString().endsWith(Tools.getSumm(10000, "dollar")));

        // after showing the customer the till resets its checkout and shows its QR again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.settle();
        AppHost.waitUntil("the QR again", () -> till.findViewById(R.id.img_qr).isShown());
        assertFalse(admin.call("GET", "/checkout/" + checkout, null).hasNonNull("clientSession"));
    }

    @Test
    public void tillLoggedOutWhileItShowsACustomerStaysOnLogin() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551810", "Till Owner");
        String merchant = merchant(admin, "Florist");
        SKDActivity till = signedInTill(admin, merchant);
        String checkout = Uri.parse(merchantQr(till)).getQueryParameter("skd_session");
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551811", "Ed Buyer");
        String session = customer.call("POST", "/client/" + merchant + "/session",
                "{\"phone\":\"+12025551811\"}").get("id").asText();
        customer.call("POST", "/checkout/" + checkout + "/merchant/" + merchant + "/client/" + session, null);
        AppHost.waitUntil("the customer on the till", () -> till.findViewById(R.id.layout_client).isShown());

        // logged out within the 10 s that the customer is shown: the till stays on its login screen
        till.findViewById(R.id.button_logout).performClick();
        AppHost.waitUntil("the logout question", () -> AppHost.dialog(till) != null);
        AppHost.dialog(till).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(till) instanceof CheckoutLoginFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.settle();
        assertTrue(AppHost.screen(till) instanceof CheckoutLoginFragment);
    }

    @Test
    public void customerSpendsACouponThatTheTillShows() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551806", "Till Owner");
        String merchant = merchant(admin, "Cafe");
        String small = coupon(admin, merchant, 30);
        String big = coupon(admin, merchant, 80);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551807", "Di Buyer");
        String session = customer.call("POST", "/client/" + merchant + "/session",
                "{\"phone\":\"+12025551807\"}").get("id").asText();
        accumulate(admin, merchant, session, 200000);
        SKDActivity till = signedInTill(admin, merchant);

        // the customer types their phone on the till (203) and sees the coupons that the balance covers (204)
        till.findViewById(R.id.img_qr).performClick();
        AppHost.waitUntil("the phone screen", () -> AppHost.screen(till) instanceof CheckoutClientPhoneFragment);
        ((android.widget.EditText) till.findViewById(R.id.edit_text_phone)).setText("2025551807");
        till.findViewById(R.id.button_ok).performClick();
        AppHost.waitUntil("the customer's screen", () -> AppHost.screen(till) instanceof CheckoutClientMerchantFragment);
        View screen = AppHost.screen(till).getView();
        TextView balance = screen.findViewById(R.id.tv_balance_front);
        AppHost.waitUntil("the balance", () -> balance.getText().toString().endsWith(Tools.getSumm(10000, "dollar")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flipper_1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flipper_2).getVisibility());

        // the customer picks the 80 coupon: the till shows its code for the cashier's scanner
        screen.findViewById(R.id.flipper_2).performClick();
        ImageView qr = screen.findViewById(R.id.img_qr);
        AppHost.waitUntil("the coupon's code", () -> qr.isShown() && !decode(qr).isEmpty());
        Uri code = Uri.parse(decode(qr));
        assertEquals("skd://" + merchant + "/" + session + "/spend/8000?cid=" + big, code.toString());

        // the cashier's app scans it (74, then 79 for a confirmed customer) and spends what it names
        admin.call("GET", "/client/" + merchant + "/session/" + session, null);
        admin.call("POST", "/client/" + merchant + "/session/" + session + "/balance/spend",
                "{\"balanceChange\":" + code.getPathSegments().get(2) + ",\"coupon\":\"" + code.getQueryParameter("cid") + "\"}");
        // the websocket tells the till at once: the new balance, and no coupon that it no longer covers
        AppHost.waitUntil("the lower balance", () -> balance.isShown()
                && balance.getText().toString().endsWith(Tools.getSumm(2000, "dollar")));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flipper_1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.flipper_2).getVisibility());
        // the customer's app reads its session as 402 does
        assertEquals(2000, customer.call("GET", "/client/" + merchant + "/session/" + session, null)
                .get("balance").asLong());
        // a coupon past the balance is refused
        admin.expect(412, "POST", "/client/" + merchant + "/session/" + session + "/balance/spend",
                "{\"balanceChange\":3000,\"coupon\":\"" + small + "\"}");

        // left alone, the till goes back to its main screen after 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.waitUntil("the main screen", () -> AppHost.screen(till) instanceof CheckoutMerchantFragment);
    }

    @Test
    public void merchantChangedByItsAdminShowsOnTheTill() throws Exception {
        OtherApp admin = OtherApp.signIn("pro", "+12025551808", "Till Owner");
        String merchant = merchant(admin, "Old Name");
        SKDActivity till = signedInTill(admin, merchant);
        // between two polls of the till (a poll answered before the change would undo the refresh)
        merchantQr(till);
        AppHost.settle();

        admin.call("PATCH", "/merchant/" + merchant, "{\"name\":[{\"language\":\"en\",\"value\":\"New Name\"}]}");
        AppHost.waitUntil("the new name",
                () -> "New Name".equals(((TextView) till.findViewById(R.id.tv_title)).getText().toString()));
    }

    /** Starts the till and signs it in to the merchant through its QR, as the admin's app confirms it. */
    static SKDActivity signedInTill(OtherApp admin, String merchant) throws Exception {
        SKDActivity till = AppHost.start(Product.CHECKOUT);
        Uri qr = Uri.parse(loginQr(till));
        confirm(admin, qr, merchant, qr.getQueryParameter("otp"));
        AppHost.waitUntil("the till's main screen", () -> AppHost.screen(till) instanceof CheckoutMerchantFragment);
        return till;
    }

    /** A coupon of the merchant (whole units), as the PRO app's coupon screen sends it. */
    static String coupon(OtherApp admin, String merchant, long value) throws Exception {
        return admin.call("POST", "/merchant/" + merchant + "/coupon", "{\"value\":" + value
                + ",\"description\":[{\"language\":\"en\",\"value\":\"Gift " + value + "\"}]}").get("id").asText();
    }

    /** Bonuses for a purchase (hundredths), as the cashier's app sends them. */
    static void accumulate(OtherApp cashier, String merchant, String session, long checkAmount) throws Exception {
        cashier.call("POST", "/client/" + merchant + "/session/" + session + "/balance/accumulate",
                "{\"checkAmount\":" + checkAmount + "}");
    }

    static int status(OtherApp app, String verb, String path) {
        try {
            return app.send(verb, path, null);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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

    /**
     * Reads the QR code that the till's login screen shows, once it shows one for the app id that
     * its push token went to. On a first start the till may register its app twice at once (the
     * token and the checkout each register one); its user then asks for a new QR code.
     */
    static String loginQr(SKDActivity till) throws Exception {
        AppHost.waitUntil("the login QR", () -> AppHost.screen(till) instanceof CheckoutLoginFragment
                && till.findViewById(R.id.qr) != null
                && ((ImageView) till.findViewById(R.id.qr)).getDrawable() instanceof BitmapDrawable
                && ARSStorage.getInstance().getApp() != null && ARSStorage.getInstance().getApp().messageToken != null);
        String shown = decode((ImageView) till.findViewById(R.id.qr));
        if (!shown.contains("uuid=" + ARSStorage.getInstance().getApp().id + "&")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            ((ImageView) till.findViewById(R.id.qr)).setImageDrawable(null);
            till.findViewById(R.id.button_resend).performClick();
            return loginQr(till);
        }
        return shown;
    }

    /** Reads the merchant's QR code that the till's main screen shows for its customers. */
    static String merchantQr(SKDActivity till) throws Exception {
        AppHost.waitUntil("the merchant QR", () -> till.findViewById(R.id.img_qr).isShown()
                && ((ImageView) till.findViewById(R.id.img_qr)).getDrawable() instanceof BitmapDrawable
                && decode((ImageView) till.findViewById(R.id.img_qr)).contains("skd_session="));
        return decode((ImageView) till.findViewById(R.id.img_qr));
    }

    public static String decode(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
