package com.cynovel.citynet.skd.fragment.merchant.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.AddBonusesFragment;
import com.cynovel.citynet.skd.fragment.merchant.CheckScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.RemoveBonusesFragment;
import com.cynovel.citynet.skd.fragment.report.AccumulateSpendReceiptFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The cashier's scanner (74): a merchant's staff scan what a customer's app shows, and the bonuses
 * change at the server by the merchant's rates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class MerchantScannerTest {

    @Test
    public void accumulateBonusesForAClubCustomer() throws Exception {
        // the merchant (5% cashback) and a CLUB customer with a session there, as their apps make them
        OtherApp owner = OtherApp.signIn("pro", "+12025551201", "Ann Till");
        String merchantId = merchant(owner, "Tea House", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551202", "Bo Cup");
        JsonNode session = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551202\"}");
        String sessionId = session.get("id").asText();

        SKDActivity pro = openScanner("2025551201", "Ann Till", merchantId);
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/accumulate");
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
        scan(pro, "t=20261217T1000&s=123.45&fn=9289000100&i=7&fp=111&n=1");
        waitFor("the accumulate screen", () -> AppHost.screen(pro) instanceof AddBonusesFragment);
        assertTrue(AppHost.texts(pro.findViewById(R.id.tv_cashback)).toString(), AppHost.texts(pro.findViewById(R.id.tv_cashback)).get(0).contains("6.17"));
        pro.findViewById(R.id.button_add_bonuses).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        settle();
        String receipt = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        assertTrue(receipt, receipt.contains("0 $ → 6.17 $"));

        // the customer's app reads its session as 402 does: the new balance
        JsonNode after = customer.call("GET", "/client/" + merchantId + "/session/" + sessionId, null);
        assertEquals(617, after.get("balance").asLong());
        assertEquals(617, after.get("groupBalance").asLong());
    }

    @Test
    public void spendBonusesOfAClubCustomer() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551211", "Cy Till");
        String merchantId = merchant(owner, "Book Nook", 1000, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551212", "Di Reader");
        String sessionId = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551212\"}")
                .get("id").asText();
        // a purchase of 50.00 earned 5.00 (10%), as the owner's app sends it
        owner.call("POST", "/client/" + merchantId + "/session/" + sessionId + "/balance/accumulate",
                "{\"balanceChange\":500,\"checkAmount\":5000}");

        SKDActivity pro = openScanner("2025551211", "Cy Till", merchantId);
        // more than the balance: the scanner's own message, and it keeps scanning
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/spend/501");
        assertEquals(pro.getString(R.string.error_low_balance), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(pro) instanceof MerchantScannerFragment);

        scan(pro, "skd://" + merchantId + "/" + sessionId + "/spend/300");
        waitFor("the spend screen", () -> AppHost.screen(pro) instanceof RemoveBonusesFragment);
        pro.findViewById(R.id.button_spend).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        settle();
        String receipt = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        assertTrue(receipt, receipt.contains("5 $ → 2 $"));
        JsonNode after = customer.call("GET", "/client/" + merchantId + "/session/" + sessionId, null);
        assertEquals(200, after.get("balance").asLong());
    }

    // ---- helpers    // ---- helpers

    /** Creates a merchant as the PRO app's create screen sends it; returns its id. */
    static String merchant(OtherApp owner, String name, long cashBackRate, long welcomeBonus) throws IOException {
        return owner.call("POST", "/merchant", "{\"name\":[{\"key\":\"n\",\"language\":\"en\",\"value\":\"" + name
                + "\"}],\"cashBackRate\":" + cashBackRate + ",\"welcomeBonus\":" + welcomeBonus
                + ",\"merchantCurrency\":\"dollar\",\"banner\":\"default\",\"background\":\"default\"}")
                .get("id").asText();
    }

    /**
     * Runs the main looper with the clock moving one frame at a time until cond holds. The
     * scanner screens blink their hint for ever, so frames must wait for the clock (the
     * choreographer paused) or the looper never idles.
     */
    static void waitFor(String what, BooleanSupplier cond) {
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** Starts the product again as a new install and signs in through its screens. */
    static SKDActivity restart(String product, String digits, String name) {
        ShadowChoreographer.setPaused(false);
        return AppHost.signIn(product, digits, name);
    }

    /** Signs in to PRO, opens the merchant from the feed (152) and its scanner (74). */
    static SKDActivity openScanner(String digits, String name, String merchantId) {
        SKDActivity pro = restart("pro", digits, name);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickTagged(pro, merchantId);
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        pro.findViewById(R.id.button_cashback).performClick();
        waitFor("the scanner", () -> AppHost.screen(pro) instanceof MerchantScannerFragment);
        settle();
        return pro;
    }

    /** The camera: hands the decoded text to the scanner on screen. */
    static void scan(SKDActivity activity, String code) {
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded(code);
        settle();
    }

    /** Clicks the list row (its R.id.button) whose R.id.id tag is this id. */
    static void clickTagged(SKDActivity activity, String id) {
        waitFor("a row for " + id, () -> tagged(activity.getWindow().getDecorView(), id) != null);
        tagged(activity.getWindow().getDecorView(), id).performClick();
    }

    private static View tagged(View view, String id) {
        if (view.getId() == R.id.button && id.equals(view.getTag(R.id.id))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
