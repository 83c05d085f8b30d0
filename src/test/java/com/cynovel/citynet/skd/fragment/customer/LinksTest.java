/*
 * Two tests hand view intents to a freshly built CLUB activity and expect the merchant's screen,
 * with that merchant's session in Storage. The dynamic link wraps a sticker alias the owner
 * linked. When the app is signed out, the link is kept through the close button, the phone login
 * and the SMS code; when signed in, it opens at once. The launch helper builds the activity from
 * the intent after either wiping the sign-in state or leaving it in place.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.auth_register.LoginFragment;
import com.cynovel.citynet.skd.fragment.auth_register.SmsCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import server.SkdServer;

/** Links given to the activity: a merchant's dynamic link and skdc://open open its screen 402. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class LinksTest {

    @Test
    public void aDynamicLinkOpensTheMerchantNowOrAfterSignIn() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551621", "Pat Owner");
        String merchantId = Club.merchant(pro, "Link Cafe", "");
        pro.call("POST", "/alias/link1621/merchant/" + merchantId, null);
        // The sticker link is URL-encoded into the link parameter of the outer link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dynamic-links.example/?link="
                + Uri.encode("https://links.example/merchant/alias/link1621")));

        // signed out: kept until the sign-in, then opened
        OtherApp.signIn("club", "+12025551622", "Lia Buyer");
        SKDActivity activity = launch(link, false);
        // The close button leads to the login screen, which the wait confirms.
        activity.findViewById(R.id.button_close).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(activity) instanceof LoginFragment);
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("2025551622");
        activity.findViewById(R.id.button_login).performClick();
        // SkdServer.lastCode is looked up with the dialing code shown on screen put before the
        // typed digits.
        String phone = ((TextView) activity.findViewById(R.id.text_view_dialing_code)).getText() + "2025551622";
        AppHost.waitUntil("the SMS code screen", () -> AppHost.screen(activity) instanceof SmsCodeFragment
                && SkdServer.lastCode(phone) != null);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(SkdServer.lastCode(phone));
        // Typing the code is the last step, so the kept link must open the merchant without
        // further taps.
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        assertEquals(merchantId, Storage.getInstance().getClientSession().merchant.id);

        // signed in: opened at once
        SKDActivity again = launch(link, true);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(again) instanceof CustomerMerchantFragment);
        assertEquals(merchantId, Storage.getInstance().getClientSession().merchant.id);
    }

    @Test
    public void anSkdcOpenLinkOpensTheMerchant() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551623", "Pat Owner");
        String merchantId = Club.merchant(pro, "Open Cafe", "");
        // an existing user: registering shows the promo again on the next start
        OtherApp.signIn("club", "+12025551624", "Mo Buyer");
        AppHost.signIn(Product.CLUB, "2025551624", "Mo Buyer");
        SKDActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("skdc://open?mid=" + merchantId)), true);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        assertEquals(merchantId, Storage.getInstance().getClientSession().merchant.id);
    }

    /** Starts CLUB with the intent: as a fresh install, or as the signed-in app opened again. */
    private static SKDActivity launch(Intent intent, boolean signedIn) {
        // PRODUCT is set on every launch so that the built activity runs as CLUB.
        BuildConfig.PRODUCT = Product.CLUB;
        if (!signedIn) {
            // Signing out, clearing the app and clearing the firebase_messaging preferences make
            // the start look like a fresh install.
            ARSStorage.getInstance().logout();
            ARSStorage.getInstance().setApp(null);
            RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging", 0).edit().clear().commit();
        }
        // setup runs the activity's lifecycle with the intent, and settling lets the link be
        // handled before the caller waits.
        SKDActivity activity = Robolectric.buildActivity(SKDActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }
}
