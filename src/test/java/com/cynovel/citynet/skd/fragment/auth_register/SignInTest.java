/*
 * Each test starts the host app signed out, types a phone on the login screen and waits for the
 * SMS code screen. The code is read from SkdServer for the full phone, the dialing code plus the
 * digits, which enterPhoneAndSignIn returns. Existing users are made beforehand by createUser with
 * raw HTTP against BuildConfig.SERVER, and dialog finds the register offer among the current
 * screen's child fragments.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerCashbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.SkdServer;

/**
 * Sign-in through the app's own screens against the server replacement: a new user registers, an
 * existing user signs in with the code from the server's log, and a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class SignInTest {

    @Test
    public void newUserRegistersThenSignsInWithTheSmsCode() {
        SKDActivity activity = AppHost.start("pro");
        // With the default +1, the returned phone is +12025550101, the key for the logged code.
        String phone = enterPhoneAndSignIn(activity, "2025550101");

        // unknown phone: the login screen offers to register
        AppHost.waitUntil("the register offer", () -> dialog(activity) != null);
        // Yes on the offer opens registration.
        dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the register screen", () -> AppHost.screen(activity) instanceof RegisterFragment);
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("Ann Lee");
        activity.findViewById(R.id.button_register).performClick();

        // Passing null means the server's logged code is typed.
        enterCode(activity, phone, null);
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof ProFeedFragment);
        assertEquals("Ann Lee", ARSStorage.getInstance().getUser().name);
        // No toast at all means no error was shown along the way.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clubUserSignsInAfterThePromo() throws Exception {
        SKDActivity activity = AppHost.start(Product.CLUB);
        // The user is made before the promo is closed, so the login later finds an existing phone.
        createUser("+12025550102", "Bob Ray");
        activity.findViewById(R.id.button_close).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(activity) instanceof LoginFragment);
        String phone = enterPhoneAndSignIn(activity, "2025550102");

        enterCode(activity, phone, null);
        // Club's main screen is the cashback screen, not the PRO feed.
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof CustomerCashbackFragment);
        assertEquals("Bob Ray", ARSStorage.getInstance().getUser().name);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        SKDActivity activity = AppHost.start("pro");
        createUser("+12025550103", "Cy Doe");
        String phone = enterPhoneAndSignIn(activity, "2025550103");

        // The typed code is wrong, but the server's real code comes back for the retry.
        String code = enterCode(activity, phone, "000000");
        AppHost.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_sms_wrong), ShadowToast.getTextOfLatestToast());
        // After the refusal, the app stays on the code screen and is still signed out.
        assertTrue(AppHost.screen(activity) instanceof SmsCodeFragment);
        assertTrue(!ARSStorage.getInstance().isLogined());
        // the right code still works after a wrong one
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(code);
        // Setting the field alone submits the code; no button is pressed.
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof ProFeedFragment);
    }

    private static String enterPhoneAndSignIn(SKDActivity activity, String digits) {
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(digits);
        activity.findViewById(R.id.button_login).performClick();
        // Reads the dialing code shown after the click and joins it to the digits.
        return activity.<android.widget.TextView>findViewById(R.id.text_view_dialing_code).getText() + digits;
    }

    /** Waits for the SMS code screen and types the code the server logged, or the given one. */
    private static String enterCode(SKDActivity activity, String phone, String typed) {
        // Both conditions share one wait because the screen can show before the server has logged
        // the code.
        AppHost.waitUntil("the SMS code screen", () -> AppHost.screen(activity) instanceof SmsCodeFragment
                && SkdServer.lastCode(phone) != null);
        String code = SkdServer.lastCode(phone);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(typed != null ? typed : code);
        // Returns the server's code even when a different code was typed.
        return code;
    }

    private static Dialog dialog(SKDActivity activity) {
        // Looks only in the current screen's child fragments and returns the first DialogFragment
        // that has a dialog, whether showing or not; returns null when there is none.
        Fragment screen = AppHost.screen(activity);
        for (Fragment f : screen.getChildFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                return ((DialogFragment) f).getDialog();
        return null;
    }

    /** An existing user, made the way the register screen makes one. */
    private static void createUser(String phone, String name) throws Exception {
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.get("application/json");
        String app;
        // Registers an app first. The greedy .* in front makes the regex keep the last id value on
        // the line, and with no match the body is kept whole.
        try (Response r = client.newCall(new Request.Builder().url(BuildConfig.SERVER + "/ars/user/app")
                .post(RequestBody.create(json, "{\"platform\":\"android\"}")).build()).execute()) {
            app = r.body().string().replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        }
        // The user is created under that app's id, sent in the X-OE-UAPP-KEY header, and the call
        // must answer 200.
        try (Response r = client.newCall(new Request.Builder().url(BuildConfig.SERVER + "/ars/user")
                .header("X-OE-UAPP-KEY", app)
                .post(RequestBody.create(json, "{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"properties\":[]}"))
                .build()).execute()) {
            assertNotNull(r.body());
            assertEquals(200, r.code());
        }
    }
}
