/*
 * Builds a merchant's history over HTTP with OtherApp clients, then signs the owner into the app
 * and reads the report screens as flat text. The cashier's steps against the test server are
 * always the same: open a client session, call auth, make a first accumulate carrying the code
 * from SkdServer.lastCode, then plain accumulates and spends, with amounts in hundredths.
 * SkdServer.passTime shifts the server clock so some operations are dated more than a year back.
 * rows joins every text under the list into one string, checked with contains, endsWith or a
 * regex. Taps, back and one kind of wait come from StaffTest and MerchantScannerTest.
 */
package com.cynovel.citynet.skd.fragment.report;

import static com.cynovel.citynet.skd.fragment.merchant.scanner.MerchantScannerTest.waitFor;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.back;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.merchant;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.scanner.MerchantScannerFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.cynovel.citynet.skd.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

import server.SkdServer;

/**
 * The merchant's reports: accumulations (105), spendings (106), an operation's details (109) and
 * the ratings (104), from what the cashier's app and a customer's app did over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ReportsTest {

    @After
    public void frameClockBack() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void reportsJob() throws Exception {
        // Gus must be signed in as a club user before the cashier can open a session for his
        // phone.
        OtherApp gus = OtherApp.signIn("club", "+12025551441", "Gus Client");
        OtherApp ann = OtherApp.signIn("pro", "+12025551440", "Ann Owner");
        String mid = merchant(ann, "Bun Shop");
        // The welcome bonus is in hundredths: 300 shows as "+3 $" in the accumulations list.
        ann.call("PATCH", "/merchant/" + mid, "{\"welcomeBonus\":300}");

        // the cashier: the client's session, confirmed by its SMS code (the welcome bonus), then
        // 5.00 accumulated and 2.00 spent
        String sid = ann.call("POST", "/client/" + mid + "/session", "{\"phone\":\"+12025551441\"}").get("id").asText();
        // Every later cashier call for this client goes under this session path.
        String client = "/client/" + mid + "/session/" + sid;
        ann.call("GET", client + "/auth", null);
        // The code is read after the auth call, which is what makes the server issue it.
        ann.call("POST", client + "/balance/accumulate", "{\"otp\":\"" + SkdServer.lastCode("+12025551441") + "\"}");
        // 500 hundredths shows as "+5" and the spend of 200 as "-2" in the reports below.
        ann.call("POST", client + "/balance/accumulate", "{\"balanceChange\":500}");
        ann.call("POST", client + "/balance/spend", "{\"balanceChange\":200}");
        // the customer's rating dialog
        gus.call("POST", client + "/rating", "{\"rating\":40,\"review\":\"Nice buns\"}");

        // Camera is granted for the scanner screen opened at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SKDActivity a = AppHost.signIn("pro", "2025551440", "Ann Owner");
        click(a, "Bun Shop");
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);

        a.findViewById(R.id.button_report_accumulate).performClick();
        AppHost.waitUntil("105", () -> AppHost.screen(a) instanceof ReportAccumulationsFragment
                && rows(a).contains("+5"));
        // Each row masks the client's phone as "+1202", then asterisks, then "41", its last two
        // digits. The +5 row carries the cashier's name, and the list ends with the +3 welcome
        // bonus row, which has none.
        assertTrue(rows(a), rows(a).matches(".*\\+1202\\*+41, Ann Owner, \\+5 \\$, .*\\+1202\\*+41, \\+3 \\$\\]"));
        // the welcome bonus opens its details (109)
        click(a, "+3 $");
        AppHost.waitUntil("109", () -> AppHost.screen(a) instanceof OperationDetailsFragment);
        // The whole window's texts are read, since the details screen has no list; the welcome
        // bonus is operation number 1.
        String details = AppHost.texts(a.getWindow().getDecorView()).toString();
        assertTrue(details, details.contains("№ 1, identification, +1202*****41"));
        back(a);
        AppHost.waitUntil("105", () -> AppHost.screen(a) instanceof ReportAccumulationsFragment);
        back(a);
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);
        a.findViewById(R.id.button_report_spend).performClick();
        AppHost.waitUntil("106", () -> AppHost.screen(a) instanceof ReportSpendingsFragment
                && rows(a).contains("-2"));
        assertTrue(rows(a), rows(a).endsWith("Ann Owner, -2 $]"));
        back(a);
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);
        // the scanner's preview animates without end: frames run only as the clock is moved
        ShadowChoreographer.setPaused(true);
        a.findViewById(R.id.button_cashback).performClick();
        waitFor("74", () -> AppHost.screen(a) instanceof MerchantScannerFragment);
        a.findViewById(R.id.layout_rating).performClick();
        waitFor("104", () -> AppHost.screen(a) instanceof ReportRatingsFragment && rows(a).contains("Nice buns"));
        // The ratings row joins the masked phone, the rating as "4,0" and the review.
        assertTrue(rows(a), rows(a).endsWith("+1202*****41, 4,0, Nice buns]"));
    }

    @Test
    public void thePeriodPickedNarrowsTheTotalsAndTheList() throws Exception {
        OtherApp.signIn("club", "+12025551443", "Hal Client");
        OtherApp ida = OtherApp.signIn("pro", "+12025551442", "Ida Owner");
        String mid = merchant(ida, "Jar Shop");
        // more than a year ago: 7.00 accumulated and 1.00 spent; today: 5.00 and 2.00
        SkdServer.passTime(-TimeUnit.DAYS.toMillis(400));
        String sid = ida.call("POST", "/client/" + mid + "/session", "{\"phone\":\"+12025551443\"}").get("id").asText();
        String client = "/client/" + mid + "/session/" + sid;
        ida.call("GET", client + "/auth", null);
        ida.call("POST", client + "/balance/accumulate", "{\"otp\":\"" + SkdServer.lastCode("+12025551443") + "\"}");
        ida.call("POST", client + "/balance/accumulate", "{\"balanceChange\":700}");
        ida.call("POST", client + "/balance/spend", "{\"balanceChange\":100}");
        SkdServer.passTime(TimeUnit.DAYS.toMillis(400));
        ida.call("POST", client + "/balance/accumulate", "{\"balanceChange\":500}");
        ida.call("POST", client + "/balance/spend", "{\"balanceChange\":200}");

        SKDActivity a = AppHost.signIn("pro", "2025551442", "Ida Owner");
        click(a, "Jar Shop");
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);
        // no period picked: all time
        AppHost.waitUntil("the totals", () -> (sum(1200) + " (2)").equals(text(a, R.id.tv_accumulate)));
        assertEquals(sum(300) + " (2)", text(a, R.id.tv_spend));
        a.findViewById(R.id.button_report_accumulate).performClick();
        AppHost.waitUntil("105 with both", () -> AppHost.screen(a) instanceof ReportAccumulationsFragment
                && rows(a).contains("+7 $") && rows(a).contains("+5 $"));
        back(a);
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);

        pickPeriod(a, R.id.bt_1);
        // After the period is narrowed, only today's 500 accumulated and 200 spent are counted,
        // each as 1 operation.
        AppHost.waitUntil("the day's totals", () -> (sum(500) + " (1)").equals(text(a, R.id.tv_accumulate)));
        assertEquals(sum(200) + " (1)", text(a, R.id.tv_spend));
        a.findViewById(R.id.button_report_accumulate).performClick();
        AppHost.waitUntil("105 of the day", () -> AppHost.screen(a) instanceof ReportAccumulationsFragment
                && rows(a).contains("+5 $"));
        // The list is narrowed like the totals: the old +7 row is gone.
        assertFalse(rows(a), rows(a).contains("+7 $"));
        back(a);
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);

        pickPeriod(a, R.id.bt_5);
        // bt_5 brings back the all-time totals of 1200 over 2.
        AppHost.waitUntil("all the totals again", () -> (sum(1200) + " (2)").equals(text(a, R.id.tv_accumulate)));
    }

    /**
     * Opens the period dialog from tv_stat and clicks the given button in it.
     */
    private static void pickPeriod(SKDActivity a, int button) {
        a.findViewById(R.id.tv_stat).performClick();
        AppHost.waitUntil("the periods", () -> AppHost.dialog(a) != null);
        AppHost.dialog(a).findViewById(button).performClick();
    }

    private static String sum(long hundredths) {
        // Expected totals use the app's own Tools.getSumm formatting, so sum(1200) matches however
        // the app prints 12 dollars.
        return Tools.getSumm(hundredths, "dollar");
    }

    private static String text(SKDActivity a, int id) {
        return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
    }

    static String rows(SKDActivity a) {
        // Gives "" when no list is on screen, so the contains checks in waits return false instead
        // of failing on a null view.
        return a.findViewById(R.id.list) == null ? "" : AppHost.texts(a.findViewById(R.id.list)).toString();
    }
}
