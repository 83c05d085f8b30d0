/*
 * Robolectric tests that drive the merchant's storefront designer through the real activity, using
 * CouponsTest's helpers (merchant creation, photo picking and cropping, the done item, waiting for
 * screens) plus local ones for the banner menu, the scanner menu and the colour picker. Each test
 * signs in as a pro user, creates a merchant with one coupon, works the screens, and then usually
 * confirms a save and reads the merchant back from the server through OtherApp to check the stored
 * colours, images and appearance settings. The first test also reopens the designer and signs in a
 * customer, so that assertFront checks the same front in both places. The scanner test pauses
 * Choreographer frames, and the @After method resumes them so the pause does not carry into other
 * tests.
 */
package com.cynovel.citynet.skd.fragment.merchant.front;

import static com.cynovel.citynet.skd.AppHost.back;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.centre;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.clickText;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.createMerchant;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.crop;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.done;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.find;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.grantPhotos;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.near;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.passTime;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.pickImage;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.tapRow;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.waitFor;
import static com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantSettingsFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsSettingsFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.MerchantScannerFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant's storefront designer (80) with its crop screens (94, 95), saved to the server
 * replacement and shown again on 80 and on a customer's 402.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantFrontTest {

    /**
     * One long flow whose later checks depend on the exact colours and images set early on;
     * assertFront hard-codes the same values, so a colour changed here must be changed there too.
     */
    @Test
    public void storefrontEditedIsSavedAndShownToCustomers() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551304", "Fay Fern");
        // Runs before createMerchant so that the permissions and the cleared FileProvider cache
        // are in place when the banner and wallpaper photos are picked further down.
        grantPhotos();
        // createMerchant ends on MerchantProFragment, which is where button_edit_front is looked
        // up.
        createMerchant(a, "Fay's Flowers", "Rose", "10");
        find(a, R.id.button_edit_front).performClick();
        waitFor(a, MerchantFrontFragment.class);

        // the banner's menu: its colour, then a banner and a wallpaper from picked photos
        bannerMenu(a, R.id.bt_3);
        // bt_3 opens the colour picker with no confirming dialog in between; "#4CAF50" is later
        // read back as backgroundColor and as layout_main's background.
        pickColor("#4CAF50");
        bannerMenu(a, R.id.bt_1);
        // Runs delayed main-looper work for 600 ms before the confirming dialog is looked up, so
        // AppHost.dialog finds the dialog this menu choice leads to.
        passTime(600);
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        // pickImage takes the activity-for-result request started by the confirm tap and answers
        // it with a red PNG; crop then waits until the cropper's centre pixel is exactly red
        // before pressing done.
        pickImage(a, Color.RED);
        crop(a, CropBanerFragment.class, Color.RED);
        waitFor(a, MerchantFrontFragment.class);
        bannerMenu(a, R.id.bt_2);
        passTime(600);
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        pickImage(a, Color.BLUE);
        // The wallpaper is blue and the banner red, so assertFront can tell img_banner and img_bg
        // apart by their centre pixels.
        crop(a, CropBgFragment.class, Color.BLUE);
        waitFor(a, MerchantFrontFragment.class);
        // the title's text colour, and the earn button's text colour
        find(a, R.id.tv_title).performClick();
        pickColor("#3F51B5");
        // Unlike the title, the earn button first shows a dialog, and only its bt_yes leads to the
        // colour picker.
        find(a, R.id.button_earn).performClick();
        AppHost.settle();
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        pickColor("#FFEB3B");
        // Done shows a confirmation dialog; the save is only known to be finished when the
        // front_done toast appears, so the test polls for it instead of checking the server at
        // once.
        done(a);
        AppHost.settle();
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("saved", () -> a.getString(R.string.front_done).equals(ShadowToast.getTextOfLatestToast()));

        // the server holds the front and both images
        OtherApp owner = OtherApp.signIn("pro", "+12025551304", "Fay Fern");
        // get(0) is this user's only merchant, the one created above; its "merchant" object holds
        // the front settings.
        JsonNode merchant = owner.call("GET", "/user/merchants?filter_userID=" + owner.userId, null).get(0).get("merchant");
        assertEquals("#4CAF50", merchant.get("backgroundColor").asText());
        assertEquals("#3F51B5", merchant.get("textAppearanceSettings").get("color").asText());
        assertEquals("#FFEB3B", merchant.get("buttonsTextColor").asText());
        // Each image field must have changed from "default", and its stored name must resolve:
        // expect fails unless GET /file/<name> answers 200.
        for (String image : new String[]{"banner", "background"}) {
            assertNotEquals("default", merchant.get(image).asText());
            owner.expect(200, "GET", "/file/" + merchant.get(image).asText(), null);
        }

        // reopened, the designer shows them
        back(a);
        // The designer was opened from the pro screen, so back returns there and button_edit_front
        // can be found again.
        waitFor(a, MerchantProFragment.class);
        find(a, R.id.button_edit_front).performClick();
        waitFor(a, MerchantFrontFragment.class);
        assertFront(a);

        // and so does the front page of a customer of the merchant
        OtherApp customer = OtherApp.signIn("club", "+12025551305", "Gil Gray");
        // OtherApp takes the phone with its +1 prefix, AppHost.signIn the local digits; posting
        // the session joins this customer to the merchant, so the merchant's row is there for
        // tapRow after sign-in.
        customer.call("POST", "/client/" + merchant.get("id").asText() + "/session", "{\"phone\":\"+12025551305\"}");
        SKDActivity c = AppHost.signIn("club", "2025551305", "Gil Gray");
        tapRow(c, "Fay's Flowers");
        waitFor(c, CustomerMerchantFragment.class);
        assertFront(c);
    }

    /** The designer (80) and the coupons (146) open from the settings (83) too. */
    @Test
    public void designerAndCouponsOpenFromSettings() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551308", "Jo Jones");
        grantPhotos();
        createMerchant(a, "Jo's Juice", "Lime", "12");
        // button_edit_company on the pro screen leads to the settings screen, from which both the
        // designer and the coupons must open.
        find(a, R.id.button_edit_company).performClick();
        waitFor(a, MerchantSettingsFragment.class);
        find(a, R.id.button_designer).performClick();
        waitFor(a, MerchantFrontFragment.class);
        // The title matching the merchant's name shows the designer loaded this merchant and not
        // an empty front.
        assertEquals("Jo's Juice", ((TextView) find(a, R.id.tv_title)).getText().toString());
        back(a);
        // MerchantProFragment also has a button_gifts, so waiting for the settings screen here is
        // what keeps the coupon check on the settings path.
        waitFor(a, MerchantSettingsFragment.class);
        find(a, R.id.button_gifts).performClick();
        waitFor(a, CouponsSettingsFragment.class);
        assertNotNull(withText(AppHost.screen(a).getView(), "Lime"));
    }

    /** ... and from the menu of the merchant's scanner (74), opened from 152 as the app does. */
    @Test
    public void designerAndCouponsOpenFromTheScannerMenu() throws Exception {
        SKDActivity a = AppHost.signIn("pro", "2025551309", "Kit Kane");
        grantPhotos();
        createMerchant(a, "Kit's Kebab", "Wrap", "8");
        // the scanner's hint blinks for ever: frames wait for the clock (resumed after the test)
        ShadowChoreographer.setPaused(true);
        // button_cashback on the pro screen opens the scanner, which must be showing before
        // scannerMenu reads its toolbar.
        find(a, R.id.button_cashback).performClick();
        waitFor(a, MerchantScannerFragment.class);
        scannerMenu(a, R.id.bt_designer);
        waitFor(a, MerchantFrontFragment.class);
        assertEquals("Kit's Kebab", ((TextView) find(a, R.id.tv_title)).getText().toString());
        back(a);
        // The designer was opened from the scanner's menu, so back returns to the scanner for the
        // second menu choice.
        waitFor(a, MerchantScannerFragment.class);
        scannerMenu(a, R.id.bt_gifts);
        waitFor(a, CouponsSettingsFragment.class);
        assertNotNull(withText(AppHost.screen(a).getView(), "Wrap"));
    }

    /**
     * The paused Choreographer is shadow state kept across tests, so it is resumed after every
     * test, whether it passed or failed; calling this where nothing was paused does no harm.
     */
    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The appearance screens: nothing in the app opens them (only MerchantFrontLegacyFragment, which
     * no screen opens), so each is opened by its id from the designer. Each edits its element's
     * colour (and background where it offers one) and shows the size picked; back hands the
     * settings to the designer's front, which the designer saves.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void appearanceScreensEditTheFrontThatTheDesignerSaves() throws Exception {
        // No grantPhotos here: this test picks no images.
        SKDActivity a = AppHost.signIn("pro", "2025551306", "Hal Hart");
        createMerchant(a, "Hal's Hats", "Cap", "15");
        find(a, R.id.button_edit_front).performClick();
        waitFor(a, MerchantFrontFragment.class);
        // Each row holds the id passed to showScreen, the fragment class to wait for, the
        // merchant's JSON field for that element, and the text colour to type; all colours differ,
        // so a setting saved under the wrong field fails the check below.
        Object[][] screens = {
                {97, PhoneAppearanceFragment.class, "phoneNumberAppearanceSettings", "#F44336"},
                {98, NameAppearanceFragment.class, "nameAppearanceSettings", "#E91E63"},
                {99, CashbackAppearanceFragment.class, "cashbackAppearanceSettings", "#9C27B0"},
                {100, DescriptionAppearanceFragment.class, "descriptionAppearanceSettings", "#3F51B5"},
                {101, RatingAppearanceFragment.class, "ratingAppearanceSettings", "#2196F3"},
                {110, TextAppearanceFragment.class, "textAppearanceSettings", "#00BCD4"},
                {128, CatalogAppearanceFragment.class, "catalogSettings", "#009688"}};
        for (Object[] screen : screens) {
            // The null argument opens the appearance screen over the designer, so back at the end
            // of the loop returns to MerchantFrontFragment.
            a.showScreen((int) screen[0], null);
            waitFor(a, (Class<? extends Fragment>) screen[1]);
            find(a, R.id.button_color).performClick();
            pickColor((String) screen[3]);
            View background = find(a, R.id.button_background);
            // Only some screens show button_background; the checks below expect exactly cashback
            // and catalog to have saved one.
            if (background.getVisibility() == View.VISIBLE) {
                background.performClick();
                pickColor("#795548");
            }
            // The size dialog's bt_large makes the button read the size label, ": " and the large
            // label, built from the two strings.
            find(a, R.id.button_size).performClick();
            AppHost.settle();
            AppHost.dialog(a).findViewById(R.id.bt_large).performClick();
            AppHost.settle();
            assertEquals(a.getString(R.string.appearance_size) + ": " + a.getString(R.string.appearance_size_large),
                    ((TextView) find(a, R.id.button_size)).getText().toString());
            back(a);
            waitFor(a, MerchantFrontFragment.class);
        }
        // the designer shows the cashback colours, and saves them all
        assertEquals(0xFF9C27B0, ((TextView) find(a, R.id.tv_cashback)).getCurrentTextColor());
        // Same save as in the storefront test: done, confirm with bt_yes, then poll for the
        // front_done toast.
        done(a);
        AppHost.settle();
        AppHost.dialog(a).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("saved", () -> a.getString(R.string.front_done).equals(ShadowToast.getTextOfLatestToast()));

        OtherApp owner = OtherApp.signIn("pro", "+12025551306", "Hal Hart");
        JsonNode merchant = owner.call("GET", "/user/merchants?filter_userID=" + owner.userId, null).get(0).get("merchant");
        // Both sides are strings, so for the cashback row "#9C27B0" must equal
        // cashbackAppearanceSettings.color as text.
        for (Object[] screen : screens)
            assertEquals(screen[3], merchant.get((String) screen[2]).get("color").asText());
        // the two that offer a background
        assertEquals("#795548", merchant.get("cashbackAppearanceSettings").get("background").asText());
        assertEquals("#795548", merchant.get("catalogSettings").get("background").asText());
    }

    /** The front page on screen has the colours and images set above. */
    static void assertFront(SKDActivity a) {
        // Polled because the images load after the screen opens; near lets each channel differ by
        // up to 24 for JPEG loss.
        AppHost.waitUntil("the banner", () -> near(Color.RED, centre(find(a, R.id.img_banner))));
        AppHost.waitUntil("the wallpaper", () -> near(Color.BLUE, centre(find(a, R.id.img_bg))));
        // The background must be a ColorDrawable or the cast fails; 0xFF4CAF50 is "#4CAF50" with
        // full alpha.
        assertEquals(0xFF4CAF50, ((ColorDrawable) find(a, R.id.layout_main).getBackground()).getColor());
        assertEquals(0xFF3F51B5, ((TextView) find(a, R.id.tv_title)).getCurrentTextColor());
        assertEquals(0xFFFFEB3B, ((TextView) find(a, R.id.tv_earn)).getCurrentTextColor());
    }

    /** The menu item of the scanner's toolbar, then a button of the merchant menu that it shows. */
    static void scannerMenu(SKDActivity a, int button) {
        Toolbar toolbar = find(a, R.id.toolbar);
        MenuItem menu = toolbar.getMenu().findItem(R.id.action_menu);
        // Fails with a clear message if the menu item is missing or hidden, instead of
        // performIdentifierAction quietly doing nothing.
        assertTrue("the menu shows", menu != null && menu.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        AppHost.settle();
        AppHost.dialog(a).findViewById(button).performClick();
        AppHost.settle();
    }

    /** Taps the banner of 80 and picks a button of its menu. */
    static void bannerMenu(SKDActivity a, int button) {
        // Tapping the banner opens its menu dialog; the storefront test uses bt_1 for the banner
        // photo, bt_2 for the wallpaper and bt_3 for the colour.
        find(a, R.id.img_banner).performClick();
        AppHost.settle();
        AppHost.dialog(a).findViewById(button).performClick();
        AppHost.settle();
    }

    /** In the colour picker that shows: types the colour and presses OK. */
    static void pickColor(String hex) {
        // getLatestDialog is the last dialog created, so this must follow the tap that opens the
        // picker; isShowing fails fast if that dialog has already been dismissed.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("the colour picker shows", picker.isShowing());
        View root = picker.getWindow().getDecorView();
        ((EditText) first(root, EditText.class)).setText(hex);
        clickText(root, "OK");
    }

    /**
     * Depth-first pre-order search that returns the first view, the root included, that is an
     * instance of type, or null if none; unlike withText it also descends into views that are not
     * visible.
     */
    static View first(View root, Class<?> type) {
        if (type.isInstance(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null)
                    return v;
            }
        return null;
    }
}
