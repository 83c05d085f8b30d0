/*
 * Starts each product as a fresh install against the server replacement and checks the fragment it
 * opens on. For CHECKOUT it also reads the QR image back with ZXing. It then compares the decoded
 * text with a link built from the app id, the one-time code the server last issued for that app
 * and the current checkout session id.
 */
package com.cynovel.citynet.skd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.auth_register.LoginFragment;
import com.cynovel.citynet.skd.fragment.checkout.CheckoutLoginFragment;
import com.cynovel.citynet.skd.fragment.promo.PromoFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.SkdServer;

/**
 * Each product starts on its first screen: login for PRO, the promo pages for CLUB, and for
 * CHECKOUT the login QR of a checkout the server made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class StartTest {

    @Test
    public void proStartsOnLogin() {
        SKDActivity activity = AppHost.start("pro");
        assertTrue(AppHost.screen(activity) instanceof LoginFragment);
        // The texts are gathered from the visible text views of the whole window, not just the
        // fragment.
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("Sign in with your phone number"));
    }

    @Test
    public void clubStartsOnPromo() {
        SKDActivity activity = AppHost.start(Product.CLUB);
        assertTrue(AppHost.screen(activity) instanceof PromoFragment);
    }

    @Test
    public void checkoutShowsTheLoginQrOfItsCheckout() throws Exception {
        SKDActivity activity = AppHost.start(Product.CHECKOUT);
        assertTrue(AppHost.screen(activity) instanceof CheckoutLoginFragment);
        final ImageView qr = activity.findViewById(R.id.qr);
        // The QR bitmap arrives only after the server answers, so the main looper runs until the
        // image view holds a bitmap.
        AppHost.waitUntil("the QR", () -> qr.getDrawable() instanceof BitmapDrawable);

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Pixels are read as packed ARGB ints, row by row with the bitmap width as stride, which
        // is the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white; decode throws if no QR code is
        // found, which fails the test.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        // start cleared the app, so this id is the one the fresh install got during start.
        String appId = ARSStorage.getInstance().getApp().id;
        assertNotNull(SkdServer.lastQrCode(appId));
        assertEquals("arbitre://auth?uuid=" + appId + "&otp=" + SkdServer.lastQrCode(appId)
                + "&co=" + Storage.getInstance().getCheckoutSession().id, content);
    }
}
