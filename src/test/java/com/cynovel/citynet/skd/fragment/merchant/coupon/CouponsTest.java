package com.cynovel.citynet.skd.fragment.merchant.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.merchant.CouponCropFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantCreateFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.MerchantFrontFragment;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Coupons (gifts) of a merchant: while creating it (73, 144, 145, crop 107) and afterwards (146,
 * 147), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponsTest {

    @Test
    public void couponsMadeWhileCreatingAMerchantAreSavedWithIt() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551301", "Cal Cook");
        grantPhotos();
        openCreateMerchant(a);
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsCreateFragment.class);
        addCoupon(a, "Free tea", "25", Color.RED);
        addCoupon(a, "Cake", "40", Color.BLUE);
        // change the cake's price, then remove the tea
        editCoupon(a, "Cake", R.id.bt_yes);
        waitFor(a, CouponCreateFragment.class);
        ((EditText) find(a, R.id.ed_price)).setText("45");
        done(a);
        waitFor(a, CouponsCreateFragment.class);
        editCoupon(a, "Free tea", R.id.bt_no);
        List<String> texts = AppHost.texts(AppHost.screen(a).getView());
        assertTrue(texts.toString(), texts.contains("Cake") && texts.contains("45 ☕") && !texts.contains("Free tea"));
        AppHost.back(a);
        waitFor(a, MerchantCreateFragment.class);
        assertEquals("1 gift", ((TextView) find(a, R.id.button_gifts)).getText().toString());
        nameField(a).setText("Cal's Cafe");
        done(a);
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        // the new merchant's screen opens, and then its designer
        waitFor(a, MerchantFrontFragment.class);
        AppHost.back(a);
        waitFor(a, MerchantProFragment.class);

        JsonNode merchant = merchantOf("+12025551301", "Cal Cook");
        assertTrue(merchant.get("name").findValuesAsText("value").contains("Cal's Cafe"));
        JsonNode coupons = merchant.get("coupons");
        assertEquals(1, coupons.size());
        assertEquals(45, coupons.get(0).get("value").asLong());
        assertEquals("Cake", coupons.get(0).get("description").get(0).get("value").asText());

        // listed with the merchant's coupons, with its image
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsSettingsFragment.class);
        texts = AppHost.texts(AppHost.screen(a).getView());
        assertTrue(texts.toString(), texts.contains("Cake") && texts.contains("45 ☕"));
        AppHost.waitUntil("the coupon's image", () -> near(Color.BLUE, centre(find(a, R.id.img))));
    }

    @Test
    public void couponsOfAMerchantAreAddedEditedAndDeleted() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551302", "Dee Dell");
        grantPhotos();
        createMerchant(a, "Dee's Deli", "Soup", "30");
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsSettingsFragment.class);
        addCoupon(a, "Bread", "20", Color.GREEN);
        List<String> texts = AppHost.texts(AppHost.screen(a).getView());
        assertTrue(texts.toString(), texts.contains("Bread") && texts.contains("20 ☕") && texts.contains("Soup"));

        editCoupon(a, "Soup", R.id.bt_yes);
        waitFor(a, CouponSettingsFragment.class);
        ((EditText) find(a, R.id.ed_price)).setText("35");
        done(a);
        waitFor(a, CouponsSettingsFragment.class);
        editCoupon(a, "Bread", R.id.bt_no);
        AppHost.waitUntil("Bread gone", () -> withText(AppHost.screen(a).getView(), "Bread") == null);
        texts = AppHost.texts(AppHost.screen(a).getView());
        assertTrue(texts.toString(), texts.contains("Soup") && texts.contains("35 ☕"));

        JsonNode merchant = merchantOf("+12025551302", "Dee Dell");
        assertEquals(1, merchant.get("coupons").size());
        assertEquals(35, merchant.get("coupons").get(0).get("value").asLong());

        // a customer of the merchant sees the coupon on its front page
        OtherApp customer = OtherApp.signIn("club", "+12025551303", "Eve Ames");
        customer.call("POST", "/client/" + merchant.get("id").asText() + "/session", "{\"phone\":\"+12025551303\"}");
        SKDActivity c = AppHost.signIn("club", "2025551303", "Eve Ames");
        tapRow(c, "Dee's Deli");
        waitFor(c, CustomerMerchantFragment.class);
        AppHost.waitUntil("the coupon", () -> withText(AppHost.screen(c).getView(), "Soup") != null);
        texts = AppHost.texts(AppHost.screen(c).getView());
        assertTrue(texts.toString(), texts.contains("35 ☕") && !texts.contains("Bread"));
    }

    @Test
    public void emptyCouponOrMerchantWithoutCouponsIsNotSent() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551307", "Ida Inns");
        openCreateMerchant(a);
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsCreateFragment.class);
        // a coupon needs a name and a price: without either, the editor offers no done
        find(a, R.id.button_add).performClick();
        waitFor(a, CouponCreateFragment.class);
        nameField(a).setText("Tea");
        assertFalse(doneShows(a));
        nameField(a).setText("");
        ((EditText) find(a, R.id.ed_price)).setText("5");
        assertFalse(doneShows(a));
        AppHost.back(a);
        waitFor(a, CouponsCreateFragment.class);
        assertEquals(View.VISIBLE, find(a, R.id.tv_empty).getVisibility());

        // a merchant needs a coupon: the screen's message, and nothing is sent
        AppHost.back(a);
        waitFor(a, MerchantCreateFragment.class);
        nameField(a).setText("Ida's Inn");
        done(a);
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.merchant_create_gift), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(a) instanceof MerchantCreateFragment);
        OtherApp owner = OtherApp.signIn("pro", "+12025551307", "Ida Inns");
        assertEquals(0, owner.call("GET", "/user/merchants?filter_userID=" + owner.userId, null).size());
    }

    /** Taps the row (the nearest clickable parent) that shows the text. */
    public static void tapRow(SKDActivity a, String text) {
        View row = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        AppHost.settle();
    }

    /** The first merchant of the user, as the server holds it (read as that user's other app). */
    public static JsonNode merchantOf(String phone, String name) throws Exception {
        OtherApp owner = OtherApp.signIn("pro", phone, name);
        return owner.call("GET", "/user/merchants?filter_userID=" + owner.userId, null).get(0).get("merchant");
    }

    /** Colours alike but for JPEG's loss. */
    public static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8)
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 24)
                return false;
        return true;
    }

    public static boolean doneShows(SKDActivity a) {
        Toolbar toolbar = AppHost.screen(a).getView().findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_done);
        return item != null && item.isVisible();
    }

    /**
     * From the feed: creates a merchant with one coupon (no image) through 73, 144 and 145; the app
     * then opens the new merchant (152) and its designer (80), which is left. Ends on 152.
     */
    public static void createMerchant(SKDActivity a, String name, String coupon, String price) throws Exception {
        openCreateMerchant(a);
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsCreateFragment.class);
        addCoupon(a, coupon, price, 0);
        AppHost.back(a);
        waitFor(a, MerchantCreateFragment.class);
        nameField(a).setText(name);
        done(a);
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        waitFor(a, MerchantFrontFragment.class);
        AppHost.back(a);
        waitFor(a, MerchantProFragment.class);
    }

    /** On a coupon list: the row's edit button, then the dialog's button (bt_yes change, bt_no delete). */
    public static void editCoupon(SKDActivity a, String name, int button) {
        View row = withText(a.getWindow().getDecorView(), name);
        assertNotNull(name, row);
        while (row.findViewById(R.id.button_edit) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.button_edit).performClick();
        AppHost.settle();
        AppHost.dialog(a).findViewById(button).performClick();
        AppHost.settle();
    }

    // ---- helpers (the other storefront tests use them too)

    /** The feed's "Create a company", then Company in its dialog: screen 73. */
    public static void openCreateMerchant(SKDActivity a) {
        clickText(a.getWindow().getDecorView(), a.getString(R.string.feed_create_merchant));
        clickText(AppHost.dialog(a).getWindow().getDecorView(), a.getString(R.string.merchant));
        waitFor(a, MerchantCreateFragment.class);
    }

    /** On a coupon list (144 or 146): adds a coupon through the editor, with a picked image unless color is 0. */
    public static void addCoupon(SKDActivity a, String name, String price, int color) throws Exception {
        Class<? extends Fragment> list = AppHost.screen(a).getClass();
        find(a, R.id.button_add).performClick();
        AppHost.waitUntil("the coupon editor", () -> AppHost.screen(a) instanceof BaseCouponFragment);
        Class<? extends Fragment> editor = AppHost.screen(a).getClass();
        if (color != 0) {
            find(a, R.id.button_image).performClick();
            pickImage(a, color);
            crop(a, CouponCropFragment.class, color);
            waitFor(a, editor);
        }
        nameField(a).setText(name);
        ((EditText) find(a, R.id.ed_price)).setText(price);
        done(a);
        waitFor(a, list);
    }

    /** On the crop screen, once it shows the picked image: done. */
    public static void crop(SKDActivity a, Class<? extends Fragment> screen, int color) {
        waitFor(a, screen);
        View cropper = find(a, R.id.cropper);
        AppHost.waitUntil("the picked image", () -> centre(cropper) == color);
        done(a);
    }

    /** The colour drawn at the middle of the view. */
    public static int centre(View view) {
        if (view.getWidth() == 0)
            return 0;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The view of the current screen. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(SKDActivity a, int id) {
        return (T) AppHost.screen(a).getView().findViewById(id);
    }

    /** The coupon editor's name field that shows (by the device language). */
    public static EditText nameField(SKDActivity a) {
        EditText en = find(a, R.id.ed_name_en);
        return en.getVisibility() == View.VISIBLE ? en : (EditText) find(a, R.id.ed_name_ru);
    }

    /**
     * The host's part of picking photos: the permissions granted, and FileProvider's cache of
     * paths (static, so it still names an earlier test's folders) emptied.
     */
    public static void grantPhotos() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The photo picker, outside the app, hands the app a picked image of one colour. */
    public static void pickImage(SKDActivity a, int color) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the picker opened", request);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.settle();
    }

    /** Taps the done item of the current screen's toolbar, which must show. */
    public static void done(SKDActivity a) {
        Toolbar toolbar = AppHost.screen(a).getView().findViewById(R.id.toolbar);
        assertTrue("done shows", doneShows(a));
        toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
        AppHost.settle();
    }

    /** Lets the host's clock run, so that delayed work on the main looper is done. */
    public static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.settle();
    }

    /** Waits for the screen while the host's clock runs (the app opens some screens after a delay). */
    public static void waitFor(SKDActivity a, Class<? extends Fragment> screen) {
        AppHost.waitUntil(screen.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return screen.isInstance(AppHost.screen(a));
        });
    }

    public static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull(text, v);
        v.performClick();
        AppHost.settle();
    }

    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
    }
}
