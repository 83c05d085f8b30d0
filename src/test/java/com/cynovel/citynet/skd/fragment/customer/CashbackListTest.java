/*
 * One Robolectric test drives the customer's merchant list. A second app, signed in as the
 * merchants' owner, creates three merchants and credits purchases over HTTP, while the customer's
 * activity joins each merchant through the Club helpers. The test reads the list only through
 * rows, names and row, which scan the RecyclerView's attached children, so every check depends on
 * all rows being laid out at once. Waits poll the UI with AppHost.waitUntil, and each step starts
 * from the state the previous step left.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The customer's merchants (68): balances, search, the sort dialog, leaving a merchant. */
@RunWith(RobolectricTestRunner.class)
// tall enough for every row
@Config(application = ServedApplication.class, qualifiers = "h2000dp")
public class CashbackListTest {

    @Test
    public void theListShowsBalancesSortsSearchesAndLosesALeftMerchant() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551604", "Pat Owner");
        String bakery = Club.merchant(pro, "Bakery Bun", ",\"cashBackRate\":1000");
        String florist = Club.merchant(pro, "Florist Fern", ",\"cashBackRate\":1000");
        String books = Club.merchant(pro, "Books Nook", ",\"cashBackRate\":1000");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551605", "Max Buyer");
        // The customer joins the bakery, then the florist, then the books merchant, going back to
        // the main list between joins; the third merchant's screen stays open until the purchases
        // are credited.
        String bakerySession = Club.join(activity, bakery);
        Club.back(activity);
        String floristSession = Club.join(activity, florist);
        Club.back(activity);
        Club.join(activity, books);
        // purchases of $50.00 at the bakery, then $30.00 at the florist, at 10%
        Club.accumulate(pro, bakery, bakerySession, 5000);
        // Taking rate 1000 as the 10% the comment gives, the bakery's 5000 cents earn 500 cents
        // and the florist's 3000 earn 300; the books merchant earns nothing.
        Club.accumulate(pro, florist, floristSession, 3000);
        Club.back(activity);
        // Leaving the third merchant's screen shows the list again, and the wait covers the server
        // answer that fills it.
        AppHost.waitUntil("three merchants", () -> rows(activity).size() == 3);
        // newest first
        assertEquals(Arrays.asList("Florist Fern", "Bakery Bun", "Books Nook"), names(activity));
        // The florist's 300 cents of cashback are shown in whole dollars as "3 $".
        assertEquals("3 $", ((TextView) row(activity, "Florist Fern").findViewById(R.id.tv_balance)).getText().toString());

        // the sort dialog: by amount
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_filter, 0);
        AppHost.waitUntil("the sort dialog", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.radio_amount).performClick();
        AppHost.dialog(activity).findViewById(R.id.bt_ok).performClick();
        // By amount the order is bakery at 500 cents, florist at 300 and books at 0.
        AppHost.waitUntil("sorted by amount", () -> names(activity).equals(Arrays.asList("Bakery Bun", "Florist Fern", "Books Nook")));
        // the reload that the sort sends lands first: a later answer would bring the others back
        AppHost.settle();

        // search narrows it, any case
        SearchView search = (SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView();
        // Passing false fills the query without submitting it, so only the text change drives the
        // search.
        search.setQuery("bAKery", false);
        // Advancing the main looper's clock by 600 ms lets messages posted with a delay after the
        // text change run before the wait polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.waitUntil("one merchant found", () -> names(activity).equals(Arrays.asList("Bakery Bun")));
        // Clearing the query must bring back all three rows, not just the last result.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.waitUntil("all again", () -> rows(activity).size() == 3);

        // leave the florist: asked, then gone here and on the server
        row(activity, "Florist Fern").findViewById(R.id.button_delete).performClick();
        AppHost.waitUntil("the question", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the florist gone", () -> rows(activity).size() == 2);
        // The owner's app now gets 404 for the florist's session, so leaving ended the session on
        // the server and not only in this list.
        pro.expect(404, "GET", "/client/" + florist + "/session/" + floristSession, null);

        // left from another app of the same user: the merchantClient push drops it here too
        OtherApp.signIn("club", "+12025551605", "Max Buyer")
                .call("DELETE", "/auth/user/merchant/client/" + bakerySession, null);
        // The DELETE comes from a separate app of the same customer, so nothing in this activity
        // is tapped; only the books merchant remains because the florist left earlier.
        AppHost.waitUntil("the bakery gone", () -> names(activity).equals(Arrays.asList("Books Nook")));
    }

    private static Toolbar toolbar(SKDActivity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    private static List<View> rows(SKDActivity activity) {
        // Only children the RecyclerView has attached are seen, which is why the screen is
        // configured tall enough for every row; children without a name view are skipped.
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(SKDActivity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity))
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    private static View row(SKDActivity activity, String name) {
        for (View row : rows(activity))
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        // A missing row fails the test with the names present, instead of returning null for the
        // caller's findViewById to hit.
        throw new AssertionError("no row " + name + " in " + names(activity));
    }
}
