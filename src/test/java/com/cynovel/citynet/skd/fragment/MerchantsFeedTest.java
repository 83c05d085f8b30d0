/*
 * Tests drive the host app through its bottom buttons and wait with AppHost.waitUntil. Meanwhile
 * OtherApp sessions, signed in with the same or another phone, create, rename, staff and charge
 * merchants over HTTP. The helper list finds the RecyclerView of the current screen, and row picks
 * the row whose texts contain a given string; both read only what the host is showing at that
 * moment.
 */
package com.cynovel.citynet.skd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.merchant.MerchantAdminTest;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The PRO merchants feed (68) and list (115): empty state, merchants listed and refreshed on
 * resume, delete from the feed, and the `merchant` push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class MerchantsFeedTest {

    @Test
    public void merchantsFeed() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551110", "Cy Owner");
        assertTrue(AppHost.screen(activity) instanceof ProFeedFragment);
        AppHost.waitUntil("the empty state", () -> activity.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);

        // a merchant made in the user's other app shows when the feed comes back
        OtherApp other = OtherApp.signIn("pro", "+12025551110", "Cy Owner");
        // The owner's other session creates the merchant on the server only, so the feed learns of
        // it only when it loads again.
        other.call("POST", "/merchant", "{\"name\":[{\"key\":\"k\",\"language\":\"en\",\"value\":\"Red Bakery\"}],"
                + "\"merchantCurrency\":\"euro\",\"cashBackRate\":300,\"coupons\":[]}");
        activity.findViewById(R.id.button_history).performClick();
        // The test goes to History and back to Places, waiting for the screen to change in
        // between, so the feed is entered anew and reloads.
        AppHost.waitUntil("another screen", () -> !(AppHost.screen(activity) instanceof ProFeedFragment));
        activity.findViewById(R.id.button_places).performClick();
        AppHost.waitUntil("the merchant in the feed", () -> AppHost.screen(activity) instanceof ProFeedFragment
                && AppHost.texts(list(activity)).contains("Red Bakery"));
        // With a merchant listed, the empty-state layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());

        // its stats follow a purchase at the till: 3% of 100.00
        OtherApp.signIn("club", "+12025551114", "Gia Client");
        // The other session's user owns only this one merchant, so the first entry of the list is
        // it.
        String id = other.call("GET", "/user/merchants?filter_userID=" + other.userId, null).get(0).get("merchant").get("id").asText();
        com.cynovel.citynet.skd.fragment.merchant.MerchantAdminTest.accumulate(other, id, "+12025551114", 10000);
        activity.findViewById(R.id.button_history).performClick();
        AppHost.waitUntil("another screen", () -> !(AppHost.screen(activity) instanceof ProFeedFragment));
        activity.findViewById(R.id.button_places).performClick();
        // 10000 is the 100.00 of the comment above, and 3% of it is 300. The expected text comes
        // from the app's own Tools.getSumm, so the currency format is not written into the test.
        String stats = com.cynovel.citynet.skd.utils.Tools.getSumm(300L, "euro") + " (1)";
        AppHost.waitUntil("the stats", () -> AppHost.texts(list(activity)).contains(stats));
    }

    @Test
    public void deleteMerchantFromTheFeed() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551111", "Di Owner");
        MerchantAdminTest.createMerchant(activity, "New Shop");
        AppHost.back(activity);
        String id = MerchantAdminTest.createMerchant(activity, "Old Shop");
        AppHost.back(activity);
        activity.findViewById(R.id.button_places).performClick();
        AppHost.waitUntil("the feed", () -> AppHost.screen(activity) instanceof ProFeedFragment
                && AppHost.texts(list(activity)).containsAll(Arrays.asList("Old Shop", "New Shop")));

        // The row is found by its text, since the test does not fix the order of rows.
        View delete = row(activity, "Old Shop").findViewById(R.id.button_delete);
        delete.performClick();
        // Confirms the delete question.
        MerchantAdminTest.yes(activity);
        AppHost.waitUntil("the merchant gone", () -> !AppHost.texts(list(activity)).contains("Old Shop"));
        assertTrue(AppHost.texts(list(activity)).contains("New Shop"));
        OtherApp same = OtherApp.signIn("pro", "+12025551111", "Di Owner");
        // A 404 shows the merchant was deleted on the server, not only dropped from the list.
        same.expect(404, "GET", "/merchant/" + id, null);
    }

    @Test
    public void merchantPushRefreshesTheMerchantScreenAndTheFeed() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551112", "Ed Owner");
        String id = MerchantAdminTest.createMerchant(activity, "Lime Bar");

        // another admin, made one in the owner's other app, renames it
        OtherApp owner = OtherApp.signIn("pro", "+12025551112", "Ed Owner");
        OtherApp admin = OtherApp.signIn("pro", "+12025551113", "Fay Admin");
        // The admin is added to the staff first, then given the admin right on the same path.
        owner.call("POST", "/merchant/" + id + "/user/" + admin.userId, null);
        owner.call("POST", "/merchant/" + id + "/user/" + admin.userId + "/admin", null);
        // Pending work from the staff changes runs out first, so the wait below sees the rename
        // alone.
        AppHost.settle();
        admin.call("PATCH", "/merchant/" + id, "{\"name\":[{\"key\":\"k\",\"language\":\"en\",\"value\":\"Lemon Bar\"}]}");
        // The host is still on the new merchant's screen from createMerchant, so the title changes
        // in place.
        AppHost.waitUntil("the new name on 152", () -> AppHost.screen(activity) instanceof MerchantProFragment
                && "Lemon Bar".equals(String.valueOf(activity.getSupportActionBar().getTitle())));

        // Back leads to the merchants list, which must already show the new name.
        AppHost.back(activity);
        AppHost.waitUntil("the new name in the list", () -> AppHost.screen(activity) instanceof MerchantsFragment
                && AppHost.texts(list(activity)).contains("Lemon Bar"));
        assertFalse(AppHost.texts(list(activity)).contains("Lime Bar"));
    }

    private static RecyclerView list(SKDActivity activity) {
        // Looks in the current screen's view rather than the activity, so a list belonging to
        // another screen in the activity is not picked.
        return AppHost.screen(activity).getView().findViewById(R.id.list);
    }

    /** The list row that shows this text. */
    private static View row(SKDActivity activity, String text) {
        RecyclerView list = list(activity);
        // Only rows the RecyclerView has laid out as children are searched; when none matches, an
        // AssertionError naming the text is thrown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHost.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }
}
