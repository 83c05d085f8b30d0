/*
 * Each test signs in a fresh user of the pro or club product through AppHost and walks the app's
 * menus with open. open checks that the item is visible, clicks it, waits for the expected
 * fragment class and lets pending work settle. The QR test reads the bitmap shown on 148, decodes
 * it with ZXing and checks the session it names against the server through two OtherApp sessions.
 * The logout test finds its question with activityDialog in the activity's fragment manager, then
 * polls the server with the old token until that token is refused.
 */
package com.cynovel.citynet.skd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.auth_register.LoginFragment;
import com.cynovel.citynet.skd.fragment.chat.ChatFragment;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerAllOperationsFragment;
import com.cynovel.citynet.skd.fragment.customer.CustomerCashbackFragment;
import com.cynovel.citynet.skd.fragment.group.CreateGroupFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantCreateFragment;
import com.cynovel.citynet.skd.fragment.profile.ProfileFragment;
import com.cynovel.citynet.skd.fragment.promo.PromoFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile QR (148), the menus, logout and About (71). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ShellTest {

    @Test
    public void profileQrShowsTheUsersClientSession() throws Exception {
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551030", "Dan Mill");
        // the bottom menu shows Profile once the Pro switch on 115 is off
        open(activity, R.id.button_pro, MerchantsFragment.class);
        ((CompoundButton) activity.findViewById(R.id.sw_pro)).setChecked(false);
        open(activity, R.id.button_profile, ProfileQRFragment.class);
        // The QR is shown only once it is ready, so the test waits for the image to become
        // visible.
        AppHost.waitUntil("the QR", () -> activity.findViewById(R.id.img_qr).getVisibility() == View.VISIBLE);
        assertTrue(AppHost.texts(AppHost.screen(activity).getView()).contains("Dan Mill"));

        // The image is expected to be a BitmapDrawable; its pixels are copied row by row into one
        // ARGB array.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing turns the pixels into luminance, binarizes them and decodes them; a missing or
        // unreadable code throws, and that fails the test.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text is the failure message, so a wrong prefix shows what was actually read.
        assertTrue(code, code.startsWith("skd://session/"));
        // the session is the user's own: its owner may renew it, nobody else
        String session = code.substring("skd://session/".length());
        OtherApp same = OtherApp.signIn(Product.CLUB, "+12025551030", "Dan Mill");
        assertEquals(200, same.send("POST", "/auth/user/session/" + session + "/update", null));
        OtherApp stranger = OtherApp.signIn(Product.CLUB, "+12025551031", "Eve Lund");
        assertEquals(404, stranger.send("POST", "/auth/user/session/" + session + "/update", null));
    }

    @Test
    public void menusOpenTheirScreensInEachProduct() {
        // The calls run in order, each from whatever screen the previous one left, so every menu
        // item must be reachable from there.
        SKDActivity pro = AppHost.signIn("pro", "2025551032", "Fay Nash");
        open(pro, R.id.button_messages, ChatsPersonalMerchantsFragment.class);
        open(pro, R.id.button_history, CustomerAllOperationsFragment.class);
        open(pro, R.id.button_more, MoreFragment.class);
        open(pro, R.id.button_pro, MerchantsFragment.class);
        open(pro, R.id.button_places, ProFeedFragment.class);
        open(pro, R.id.menu_profile, ProfileFragment.class);
        open(pro, R.id.menu_about, AboutFragment.class);
        open(pro, R.id.menu_create_company, MerchantCreateFragment.class);
        open(pro, R.id.menu_create_group, CreateGroupFragment.class);
        open(pro, R.id.menu_my_merchants, MerchantsFragment.class);
        open(pro, R.id.menu_chats, ChatsPersonalMerchantsFragment.class);
        open(pro, R.id.menu_chat, ChatFragment.class);
        // Pro hides the cashback and Instagram entries; club, further down, hides the company and
        // group entries.
        assertFalse(visible(pro, R.id.menu_my_cashback) || visible(pro, R.id.menu_instagram));
        assertTrue(visible(pro, R.id.menu_youtube));
        pro.findViewById(R.id.menu_youtube).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each check sees only
        // the latest click.
        assertEquals(Intent.ACTION_VIEW, shadowOf(pro).getNextStartedActivity().getAction());
        pro.findViewById(R.id.img_logo).performClick();
        // The logo opens the club site in pro as well.
        assertEquals("https://club.example", shadowOf(pro).getNextStartedActivity().getDataString());

        // A second activity, for a club user, is started in the same test.
        SKDActivity club = AppHost.signIn(Product.CLUB, "2025551033", "Gus Park");
        assertFalse(visible(club, R.id.menu_create_company) || visible(club, R.id.menu_create_group));
        open(club, R.id.menu_profile, ProfileFragment.class);
        open(club, R.id.menu_my_cashback, CustomerCashbackFragment.class);
        open(club, R.id.button_pro, MerchantsFragment.class);
        open(club, R.id.button_messages, ChatsPersonalMerchantsFragment.class);
        open(club, R.id.button_history, CustomerAllOperationsFragment.class);
        open(club, R.id.button_places, CustomerCashbackFragment.class);
        open(club, R.id.button_more, MoreFragment.class);
        open(club, R.id.button_about, AboutFragment.class);
        club.findViewById(R.id.menu_instagram).performClick();
        assertEquals("https://www.instagram.com/example_club", shadowOf(club).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreItemsOpenTheirScreens() {
        SKDActivity club = AppHost.signIn(Product.CLUB, "2025551034", "Hal Reed");
        open(club, R.id.button_more, MoreFragment.class);
        club.findViewById(R.id.button_invite).performClick();
        // Invite starts a chooser whose wrapped EXTRA_INTENT is the share intent, and its text
        // ends in the invite link.
        Intent share = shadowOf(club).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://invite.example/home/app_link"));
        // help: the assistant explains and offers Pro
        club.findViewById(R.id.button_help).performClick();
        AppHost.waitUntil("the help choices", () -> AppHost.dialog(club) != null);
        // No on the first dialog brings up the assistant dialog, and yes there leads to Pro.
        AppHost.dialog(club).findViewById(R.id.bt_no).performClick();
        AppHost.waitUntil("the assistant", () -> AppHost.dialog(club) != null);
        AppHost.dialog(club).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("Pro", () -> AppHost.screen(club) instanceof MerchantsFragment);
        // help: the support chat
        open(club, R.id.button_more, MoreFragment.class);
        club.findViewById(R.id.button_help).performClick();
        AppHost.waitUntil("the help choices", () -> AppHost.dialog(club) != null);
        // This time the test checks that the choices offer the support chat, and yes opens it.
        assertTrue(AppHost.texts(AppHost.dialog(club).getWindow().getDecorView())
                .contains(club.getString(R.string.more_help_chat)));
        AppHost.dialog(club).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the support chat", () -> AppHost.screen(club) instanceof ChatFragment);
    }

    @Test
    public void logoutReturnsToLoginAndTheTokenIsRefused() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551035", "Ida Shaw");
        // The token and id are read before logout, because afterwards the storage is no longer
        // signed in.
        String token = ARSStorage.getInstance().getAuth().accessToken;
        String userId = ARSStorage.getInstance().getUser().id;
        activity.findViewById(R.id.menu_logout).performClick();
        // The question is a dialog of the activity, not of the screen, which is why activityDialog
        // is used.
        AppHost.waitUntil("the logout question", () -> activityDialog(activity) != null);
        activityDialog(activity).findViewById(R.id.bt_yes).performClick();
        // local sign-out follows 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.waitUntil("the promo", () -> AppHost.screen(activity) instanceof PromoFragment);
        assertFalse(ARSStorage.getInstance().isLogined());
        activity.findViewById(R.id.button_close).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(activity) instanceof LoginFragment);

        // the logout call goes out beside the local sign-out, and its answer is not waited for
        OtherApp old = new OtherApp("pro");
        // A fresh OtherApp given the old token makes calls as the signed-out app did.
        old.token = token;
        // The server is polled because the logout call is not awaited. The lambda cannot throw
        // IOException, so the exception is wrapped as unchecked.
        AppHost.waitUntil("the old token refused", () -> {
            try {
                return old.send("GET", "/ars/user/" + userId, null) == 403;
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    @Test
    public void aboutShowsTheVersion() {
        SKDActivity activity = AppHost.signIn("pro", "2025551036", "Jon Tate");
        open(activity, R.id.menu_about, AboutFragment.class);
        // The title is the version label, a space and the version name.
        assertEquals(activity.getString(R.string.version) + " 5.3.05",
                ((TextView) activity.findViewById(R.id.text_view_title)).getText().toString());
    }

    private static void open(SKDActivity activity, int item, Class<? extends Fragment> screen) {
        // The screen's class name is the assertion message, so a hidden item shows which screen
        // was wanted.
        assertTrue(screen.getSimpleName(), visible(activity, item));
        activity.findViewById(item).performClick();
        AppHost.waitUntil(screen.getSimpleName(), () -> screen.isInstance(AppHost.screen(activity)));
        // Settling after the wait lets the new screen finish loading before the next click.
        AppHost.settle();
    }

    private static boolean visible(SKDActivity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog activityDialog(SKDActivity activity) {
        // Searches only the activity's fragment manager and returns the first DialogFragment whose
        // dialog is showing, or null when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        return null;
    }
}
