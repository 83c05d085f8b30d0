/*
 * The tests start the host app signed out on the login screen, open the country list from the
 * dialing code and narrow it with the toolbar search. pick chooses the single remaining row and
 * returns to login, and dialingCode reads the code shown there. The first test then signs in with
 * the chosen code, taking the SMS code from SkdServer.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.CountriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.SkdServer;

/** The country list (66) from the login screen (65). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ChooseCountryTest {

    @Test
    public void chooseCountryChangesTheDialingCodeAndTheSmsNumber() throws Exception {
        SKDActivity activity = AppHost.start("pro");
        // Before any choice, the login screen shows +1.
        assertEquals("+1", dialingCode(activity));

        // Part of a name typed in lower case finds exactly one country.
        pick(activity, "germ", "Germany (+49)");
        assertEquals("+49", dialingCode(activity));

        // Upper case finds the country too, so the search ignores case.
        pick(activity, "CANADA", "Canada (+1)");
        assertEquals("+1", dialingCode(activity));
        // The user already exists with this +1 phone, so the login is for an existing account.
        OtherApp.signIn("club", "+12025551000", "Ike Hale");
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("2025551000");
        activity.findViewById(R.id.button_login).performClick();
        // the code goes to the number with the chosen country's code
        AppHost.waitUntil("the SMS code screen", () -> AppHost.screen(activity) instanceof SmsCodeFragment);
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(SkdServer.lastCode("+12025551000"));
        // Typing the code is enough; no button is pressed before sign-in completes.
        AppHost.waitUntil("signed in", () -> ARSStorage.getInstance().isLogined());
        assertEquals("Ike Hale", ARSStorage.getInstance().getUser().name);
    }

    @Test
    public void theListHoldsEveryCountryWithItsDialingCode() {
        SKDActivity activity = AppHost.start("pro");
        activity.findViewById(R.id.text_view_dialing_code).performClick();
        AppHost.waitUntil("the country list", () -> AppHost.screen(activity) instanceof CountriesFragment);
        RecyclerView list = activity.findViewById(R.id.list);
        assertTrue(list.getAdapter().getItemCount() > 200);
        // A query that matches nothing empties the list, and an empty query brings back the full
        // list.
        search(activity, "zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        search(activity, "");
        assertTrue(list.getAdapter().getItemCount() > 200);
    }

    private static void pick(SKDActivity activity, String query, String row) {
        activity.findViewById(R.id.text_view_dialing_code).performClick();
        AppHost.waitUntil("the country list", () -> AppHost.screen(activity) instanceof CountriesFragment);
        search(activity, query);
        // Filtering runs on its own thread, so the test waits for the count to reach one.
        AppHost.waitUntil("one country", () -> ((RecyclerView) AppHost.screen(activity).getView()
                .findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        // The list is measured and laid out by hand so it has child views; getChildAt(0) then
        // reads the only row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View item = list.getChildAt(0);
        assertEquals(row, ((TextView) item.findViewById(R.id.text_view_title)).getText().toString());
        // The row's main layout takes the click that picks the country.
        item.findViewById(R.id.layout_main).performClick();
        AppHost.waitUntil("the login screen", () -> AppHost.screen(activity) instanceof LoginFragment);
    }

    private static void search(SKDActivity activity, String query) {
        // This is the toolbar of the current screen, whose search item holds a SearchView.
        Toolbar toolbar = AppHost.screen(activity).getView().findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        // the search opens with an empty query, whose filtering (on its own thread) ends first
        item.expandActionView();
        AppHost.settle();
        ((SearchView) item.getActionView()).setQuery(query, false);
        // Settling again lets the filtering for the new query finish.
        AppHost.settle();
    }

    private static String dialingCode(SKDActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view_dialing_code)).getText().toString();
    }
}
