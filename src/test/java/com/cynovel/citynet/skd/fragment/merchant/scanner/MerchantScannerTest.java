/*
 * Robolectric tests that drive the PRO app's merchant scanner from start to finish. Each test
 * creates merchants and sessions over HTTP through OtherApp, signs a fresh app in through its
 * screens, and hands decoded codes straight to the scanner on screen. It then checks both the
 * screen reached and the balance the server reports. Navigation is asynchronous, so each step is
 * followed by waitFor or settle; these run the main looper with a paused choreographer until a
 * condition holds. Rates are sent in hundredths of a percent and money in whole cents, so 500
 * means 5% and 617 means 6.17 $.
 */
package com.cynovel.citynet.skd.fragment.merchant.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.merchant.ClientSMSFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantInputAmountFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantInputPhoneFragment;
import org.robolectric.shadows.ShadowActivity;
import server.SkdServer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.MoreFragment;
import com.cynovel.citynet.skd.fragment.ProfileQRFragment;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.checkout.TillTest;
import com.cynovel.citynet.skd.fragment.merchant.AddBonusesFragment;
import com.cynovel.citynet.skd.fragment.merchant.CheckScannerFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.RemoveBonusesFragment;
import com.cynovel.citynet.skd.fragment.report.AccumulateSpendDetailsFragment;
import com.cynovel.citynet.skd.fragment.report.AccumulateSpendReceiptFragment;
import com.cynovel.citynet.skd.fragment.report.ReportAccumulationsFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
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

    /** The choreographer's pause is static: the next test class gets it back as it was. */
    @After
    public void resumeFrames() {
        // waitFor leaves the pause on both when it returns and when it times out, so the pause is
        // lifted here once after every test.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Accumulation from the customer's own code: a 5% merchant, a session the customer opened,
     * then a receipt of 123.45. 123.45 × 0.05 = 6.1725, and only 6.17 is kept.
     */
    @Test
    public void accumulateBonusesForAClubCustomer() throws Exception {
        // the merchant (5% cashback) and a CLUB customer with a session there, as their apps make them
        OtherApp owner = OtherApp.signIn("pro", "+12025551201", "Ann Till");
        // Rate 500 with no welcome bonus, so the balance starts at 0 $, as the receipt below
        // expects.
        String merchantId = merchant(owner, "Tea House", 500, 0);
        // The customer's session id comes from this app's own call; the scanner only sees it
        // inside the scanned code.
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551202", "Bo Cup");
        JsonNode session = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551202\"}");
        String sessionId = session.get("id").asText();

        // openScanner grants the camera first, so the scanner opens without a permission prompt.
        SKDActivity pro = openScanner("2025551201", "Ann Till", merchantId);
        // The code carries merchant, session and action. The merchant part must match the merchant
        // whose scanner is open; unknownCodeKeepsScanning covers a mismatch.
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/accumulate");
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
        // The check scanner is itself fed through scan, and the s field of this receipt string is
        // the amount the cashback is computed from.
        scan(pro, "t=20261217T1000&s=123.45&fn=9289000100&i=7&fp=111&n=1");
        waitFor("the accumulate screen", () -> AppHost.screen(pro) instanceof AddBonusesFragment);
        // The joined texts are the assertion message, so a failure shows what the cashback view
        // actually held.
        assertTrue(AppHost.texts(view(pro, R.id.tv_cashback)).toString(), AppHost.texts(view(pro, R.id.tv_cashback)).get(0).contains("6.17"));
        view(pro, R.id.button_add_bonuses).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        // settle gives the receipt screen time to fill its texts before they are all read at once.
        settle();
        // Joining with | lets a single contains check look across every text on the screen.
        String receipt = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        assertTrue(receipt, receipt.contains("0 $ → 6.17 $"));

        // the operation just made, from the merchant's accumulation report (105 → 155)
        pro.onBackPressed();
        // Back from the receipt lands on the merchant screen, which holds the report button.
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        view(pro, R.id.button_report_accumulate).performClick();
        // The report loads after the screen appears, so the wait also needs its first row button
        // to exist.
        waitFor("the report row", () -> AppHost.screen(pro) instanceof ReportAccumulationsFragment
                && view(pro, R.id.button_main) != null);
        // view searches only the top screen, so this is the report's first row; this merchant has
        // exactly one accumulation.
        view(pro, R.id.button_main).performClick();
        waitFor("the details", () -> AppHost.screen(pro) instanceof AccumulateSpendDetailsFragment);
        settle();
        String details = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        // The details repeat the rate, the earned 6.17 $ and the same before → after pair as the
        // receipt.
        assertTrue(details, details.contains("5%") && details.contains("6.17 $") && details.contains("0 $ → 6.17 $"));

        // the customer's app reads its session as 402 does: the new balance
        JsonNode after = customer.call("GET", "/client/" + merchantId + "/session/" + sessionId, null);
        // 617 cents is the 6.17 $ shown; with a single session the group balance is the same 617.
        assertEquals(617, after.get("balance").asLong());
        assertEquals(617, after.get("groupBalance").asLong());
    }

    /**
     * Spending: 5.00 is put on the balance directly over HTTP (500 cents on a 5000-cent check,
     * 10%). Then a spend code larger than the balance is scanned, followed by one that fits.
     */
    @Test
    public void spendBonusesOfAClubCustomer() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551211", "Cy Till");
        // Rate 1000 is 10%, which matches the 500-on-5000 accumulate sent below.
        String merchantId = merchant(owner, "Book Nook", 1000, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551212", "Di Reader");
        String sessionId = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551212\"}")
                .get("id").asText();
        // a purchase of 50.00 earned 5.00 (10%), as the owner's app sends it
        owner.call("POST", "/client/" + merchantId + "/session/" + sessionId + "/balance/accumulate",
                "{\"balanceChange\":500,\"checkAmount\":5000}");

        // The balance already exists before the scanner opens, so the scanner sees 500 cents.
        SKDActivity pro = openScanner("2025551211", "Cy Till", merchantId);
        // more than the balance: the scanner's own message, and it keeps scanning
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/spend/501");
        // 501 cents is one cent over the 500 balance; the refusal arrives as error_low_balance
        // within scan's own settle.
        assertEquals(pro.getString(R.string.error_low_balance), ShadowToast.getTextOfLatestToast());
        // No navigation took place, so the next code is still read by the same scanner screen.
        assertTrue(AppHost.screen(pro) instanceof MerchantScannerFragment);

        // 300 of the 500 cents fits, so this code opens the spend screen.
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/spend/300");
        waitFor("the spend screen", () -> AppHost.screen(pro) instanceof RemoveBonusesFragment);
        view(pro, R.id.button_spend).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        settle();
        String receipt = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        // 5 $ before and 5 − 3 = 2 $ after, as the receipt shows it.
        assertTrue(receipt, receipt.contains("5 $ → 2 $"));
        JsonNode after = customer.call("GET", "/client/" + merchantId + "/session/" + sessionId, null);
        // 500 − 300 = 200 cents, read back through the customer's own session call.
        assertEquals(200, after.get("balance").asLong());
    }

    /**
     * A client served by phone: the cashier types the number, and the server issues an SMS code
     * that the test reads from SkdServer. A wrong code is refused; the right one confirms the
     * client and grants the welcome bonus before the purchase.
     */
    @Test
    public void serveAClientByPhoneNumberWithTheSmsCode() throws Exception {
        // 7% cashback and a welcome bonus of 10.00 for a client who confirms the phone
        OtherApp owner = OtherApp.signIn("pro", "+12025551221", "Flo Till");
        // 700 is 7%, and 1000 is a welcome bonus of 10.00.
        String merchantId = merchant(owner, "Bike Shop", 700, 1000);
        SKDActivity pro = openScanner("2025551221", "Flo Till", merchantId);
        view(pro, R.id.button_manual_phone).performClick();
        waitFor("the phone screen", () -> AppHost.screen(pro) instanceof MerchantInputPhoneFragment);
        ((EditText) view(pro, R.id.edit_text_phone)).setText("2025551222");
        // The full number is the dialing code shown on screen plus the typed digits.
        // SkdServer.lastCode is looked up by this same string.
        String phone = ((TextView) view(pro, R.id.text_view_dialing_code)).getText() + "2025551222";
        view(pro, R.id.button_next).performClick();
        // The wait needs both the code screen and a code issued to that number, since the screen
        // can appear before the server has sent it.
        waitFor("the client's SMS code", () -> AppHost.screen(pro) instanceof ClientSMSFragment && SkdServer.lastCode(phone) != null);

        // a wrong code: the code's own message, the field cleared, still on 77
        String code = SkdServer.lastCode(phone);
        ((EditText) view(pro, R.id.ed_sms)).setText(code.equals("000000") ? "111111" : "000000");
        // The submitted text was chosen to differ from the real code, so this submit is always a
        // wrong one.
        view(pro, R.id.button_next).performClick();
        // The refusal comes after a server round trip, so the test waits for the
        // tools_error_bad_request toast instead of reading it at once.
        waitFor("the refusal", () -> pro.getString(R.string.tools_error_bad_request).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.screen(pro) instanceof ClientSMSFragment);
        // The field is emptied after a refusal, ready for the next try on the same screen.
        assertEquals("", ((EditText) view(pro, R.id.ed_sms)).getText().toString());

        ((EditText) view(pro, R.id.ed_sms)).setText(code);
        // The right code confirms the client and opens the check scanner, where an amount can also
        // be typed instead of scanned.
        view(pro, R.id.button_next).performClick();
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
        view(pro, R.id.button_manual_amount).performClick();
        waitFor("the amount screen", () -> AppHost.screen(pro) instanceof MerchantInputAmountFragment);
        ((EditText) view(pro, R.id.ed_sum)).setText("128.15");
        view(pro, R.id.button_next).performClick();
        waitFor("the accumulate screen", () -> AppHost.screen(pro) instanceof AddBonusesFragment);
        view(pro, R.id.button_add_bonuses).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        settle();
        String receipt = String.join("|", AppHost.texts(AppHost.screen(pro).getView()));
        // 10 $ from the welcome bonus before the purchase. 128.15 × 0.07 = 8.9705, kept as 8.97,
        // so the balance ends at 10 + 8.97 = 18.97 $.
        assertTrue(receipt, receipt.contains("128.15") && receipt.contains("10 $ → 18.97 $"));
        // the same phone gets the same session back: welcome bonus once, then 7% of 128.15
        JsonNode session = owner.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"" + phone + "\"}");
        // Asking again for the same phone returns the existing session. Its 1897 cents show the
        // bonus was granted once, not again.
        assertEquals(1897, session.get("balance").asLong());
    }

    /**
     * A customer who holds a session at merchant A, with A's screen open, is moved to merchant B's
     * screen when B resolves A's session id as a temporary session.
     */
    @Test
    public void temporarySessionOpensTheClientsMerchantScreen() throws Exception {
        OtherApp ownerA = OtherApp.signIn("pro", "+12025551231", "Gil Till");
        String merchantA = merchant(ownerA, "Cafe Alpha", 500, 0);
        OtherApp ownerB = OtherApp.signIn("pro", "+12025551232", "Hal Till");
        String merchantB = merchant(ownerB, "Cafe Beta", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551233", "Ivy Cup");
        // This session exists only at A, so merchant B has to resolve it through the
        // temporary-session call.
        String sessionA = customer.call("POST", "/client/" + merchantA + "/session", "{\"phone\":\"+12025551233\"}")
                .get("id").asText();

        // the customer's app on merchant A's screen; its profile QR shows skd://session/<that session>
        SKDActivity club = restart(Product.CLUB, "2025551233", "Ivy Cup");
        // In the CLUB app the merchant row is tagged with the session id, not the merchant id.
        clickTagged(club, sessionA);
        waitFor("merchant A", () -> AppHost.screen(club) instanceof CustomerMerchantFragment);
        // merchant B's cashier scans it (played over HTTP): the session push opens B's screen
        JsonNode atB = ownerB.call("GET", "/client/" + merchantB + "/temp/session/" + sessionA, null);
        // The screen type alone already held for A, so the wait also needs B's name among the
        // texts.
        waitFor("merchant B", () -> AppHost.screen(club) instanceof CustomerMerchantFragment
                && String.join("|", AppHost.texts(AppHost.screen(club).getView())).contains("Cafe Beta"));
        // The session returned belongs to B, not to A, whose session id was given.
        assertEquals(merchantB, atB.get("merchant").get("id").asText());

        // a session nobody holds
        ownerB.expect(404, "GET", "/client/" + merchantB + "/temp/session/nobody", null);
    }

    /**
     * A new CLUB user with no merchant shows a profile QR that carries a temporary session.
     * Resolving it at a merchant opens that merchant's screen live, and a later accumulate updates
     * the balance shown there.
     */
    @Test
    public void aNewCustomersProfileQrOpensTheMerchantScreenWhenTheCashierScansIt() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551281", "Tom Till");
        String merchantId = merchant(owner, "Cafe Delta", 500, 0);
        // a fresh CLUB install: its profile QR (148, in the menu once the Pro switch on 115 is off)
        SKDActivity club = restart(Product.CLUB, "2025551282", "Uma Cup");
        // The Pro button opens the merchants feed, where the sw_pro switch lives.
        club.findViewById(R.id.button_pro).performClick();
        waitFor("Pro", () -> AppHost.screen(club) instanceof MerchantsFragment);
        ((CompoundButton) club.findViewById(R.id.sw_pro)).setChecked(false);
        // With the switch off the Profile button becomes visible; the wait holds until then.
        waitFor("the Profile button", () -> club.findViewById(R.id.button_profile).getVisibility() == View.VISIBLE);
        club.findViewById(R.id.button_profile).performClick();
        // qr waits until the image decodes to a non-empty text on the profile screen.
        String code = qr(club, ProfileQRFragment.class);
        // Only the prefix is checked; the rest is the temporary session id used below.
        assertTrue(code, code.startsWith("skd://session/"));
        // More's QR block shows the same session again
        club.findViewById(R.id.button_more).performClick();
        // The More screen must show a QR with the same session, not a new one.
        assertEquals(code, qr(club, MoreFragment.class));

        // the cashier scans it on 74 (played over HTTP): the session push opens the merchant's screen
        String sessionId = owner.call("GET", "/client/" + merchantId + "/temp/session/"
                + code.substring("skd://session/".length()), null).get("id").asText();
        // The id after the prefix is resolved at this merchant. The answer's id is the new session
        // there, used for the accumulate below.
        waitFor("the merchant's screen", () -> AppHost.screen(club) instanceof CustomerMerchantFragment
                && AppHost.texts(AppHost.screen(club).getView()).contains("Cafe Delta"));
        // A new session at a merchant with no welcome bonus starts at 0 $.
        assertTrue(AppHost.texts(AppHost.screen(club).getView()).contains("0 $"));
        // a purchase of $40.00 at 5%, as the cashier's 76 sends it: the balance follows
        owner.call("POST", "/client/" + merchantId + "/session/" + sessionId + "/balance/accumulate",
                "{\"balanceChange\":200,\"checkAmount\":4000}");
        // 4000 × 5% = 200 cents, shown as 2 $ once the change reaches the open screen.
        waitFor("$2.00", () -> AppHost.texts(AppHost.screen(club).getView()).contains("2 $"));
    }

    /**
     * Scanning a profile code: an unknown id is refused, while a live temporary session opens the
     * check scanner for this merchant.
     */
    @Test
    public void sessionCodeOpensTheCheckScanner() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551234", "Ola Till");
        String merchantId = merchant(owner, "Cafe Gamma", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551235", "Pat Cup");
        // the profile QR of a customer with no merchant yet: a temporary session
        String temp = customer.call("POST", "/auth/user/temp/session", "{}").get("id").asText();
        // The temporary session has no merchant yet, so the scanned code carries no merchant part
        // to match.
        SKDActivity pro = openScanner("2025551234", "Ola Till", merchantId);
        // An id the server never issued gets tools_error_not_found.
        scan(pro, "skd://session/nobody");
        // The not-found toast comes from a server answer, so it is waited for instead of read
        // right after scan.
        waitFor("the refusal", () -> pro.getString(R.string.tools_error_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // The same scheme with a real temporary id: the scanner resolves it at its own merchant.
        scan(pro, "skd://session/" + temp);
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
        // The manual amount button skips the receipt scan and leads to typing the amount.
        view(pro, R.id.button_manual_amount).performClick();
        waitFor("the amount screen", () -> AppHost.screen(pro) instanceof MerchantInputAmountFragment);
        ((EditText) view(pro, R.id.ed_sum)).setText("2.10");
        view(pro, R.id.button_next).performClick();
        waitFor("the accumulate screen", () -> AppHost.screen(pro) instanceof AddBonusesFragment);
        view(pro, R.id.button_add_bonuses).performClick();
        waitFor("the receipt", () -> AppHost.screen(pro) instanceof AccumulateSpendReceiptFragment);
        settle();
        // The receipt shows the typed 2.10.
        assertTrue(String.join("|", AppHost.texts(AppHost.screen(pro).getView())).contains("2.10"));
        // the customer's session at the merchant got 5% of 2.10
        JsonNode sessions = customer.call("GET", "/auth/user/merchants", null);
        // 2.10 × 0.05 = 0.105 $, and the test expects 10 cents, so the half cent is dropped. The
        // customer had no merchant before, so the first entry is this one.
        assertEquals(10, sessions.get(0).get("balance").asLong());
    }

    /**
     * Both the SMS code and the temporary session expire at the server, and each expiry gets its
     * own refusal.
     */
    @Test
    public void expiredSessionCodeAndSmsCodeAreRefused() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551271", "Ros Till");
        String merchantId = merchant(owner, "Tea Cart", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551272", "Sam Cup");
        // the customer's profile QR (a temporary session), then not renewed
        String temp = customer.call("POST", "/auth/user/temp/session", "{}").get("id").asText();
        // The temporary session is made before the clock moves, so it is already old when it is
        // scanned below.
        SKDActivity pro = openScanner("2025551271", "Ros Till", merchantId);
        view(pro, R.id.button_manual_phone).performClick();
        waitFor("the phone screen", () -> AppHost.screen(pro) instanceof MerchantInputPhoneFragment);
        ((EditText) view(pro, R.id.edit_text_phone)).setText("2025551273");
        // As in the SMS test, the dialing code plus the digits is the key that lastCode is read
        // by.
        String phone = ((TextView) view(pro, R.id.text_view_dialing_code)).getText() + "2025551273";
        view(pro, R.id.button_next).performClick();
        waitFor("the client's SMS code", () -> AppHost.screen(pro) instanceof ClientSMSFragment && SkdServer.lastCode(phone) != null);

        // both live 300 s at the server
        SkdServer.passTime(301000);
        // Counting toasts before the submit lets the wait notice a new toast even if its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) view(pro, R.id.ed_sms)).setText(SkdServer.lastCode(phone));
        view(pro, R.id.button_next).performClick();
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
        // An expired code gets tools_error_expired, not the bad-request text of a wrong code.
        assertEquals(pro.getString(R.string.tools_error_expired), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the code screen open.
        assertTrue(AppHost.screen(pro) instanceof ClientSMSFragment);
        // The field is emptied here too.
        assertEquals("", ((EditText) view(pro, R.id.ed_sms)).getText().toString());

        // Cancel leaves the code screen for the merchant screen, and the scanner is reopened by
        // button_cashback, as openScanner does.
        view(pro, R.id.button_cancel).performClick();
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        view(pro, R.id.button_cashback).performClick();
        waitFor("the scanner", () -> AppHost.screen(pro) instanceof MerchantScannerFragment);
        // Toasts are counted again for the same reason as before the SMS submit.
        int before = ShadowToast.shownToastCount();
        scan(pro, "skd://session/" + temp);
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > before);
        // The temporary session was made before passTime, so it is expired as well, and the
        // scanner stays open.
        assertEquals(pro.getString(R.string.tools_error_expired), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(pro) instanceof MerchantScannerFragment);
    }

    /**
     * Alias stickers read by the aliases scanner: a free sticker is linked after a yes, and one
     * linked here is unlinked after a yes. One linked to another merchant is refused with no
     * dialog at all.
     */
    @Test
    public void linkAndUnlinkAMerchantAlias() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551241", "Jo Admin");
        String merchantId = merchant(owner, "Deli", 500, 0);
        OtherApp other = OtherApp.signIn("pro", "+12025551242", "Kim Admin");
        // sticker-b is linked beforehand by the other merchant's owner, to that owner's merchant.
        other.call("POST", "/alias/sticker-b/merchant/" + merchant(other, "Bakery", 500, 0), null);

        // The extra argument opens the scanner by button_aliases instead of button_cashback.
        SKDActivity pro = openScanner("2025551241", "Jo Admin", merchantId, R.id.button_aliases);
        // The two scans of sticker-a use different hosts. The second one still finds the same
        // alias, so only the path decides which sticker is meant.
        scan(pro, "https://scan-a.example/merchant/alias/sticker-a");
        // Linking waits for a yes in a dialog before anything reaches the server.
        answerYes(pro);
        waitFor("linked", () -> pro.getString(R.string.alias_linked).equals(ShadowToast.getTextOfLatestToast()));
        // The alias lookup answers with a list; its first entry now names this merchant.
        assertEquals(merchantId, owner.call("GET", "/alias/sticker-a", null).get(0).get("merchant").get("id").asText());

        // The same sticker, now linked here, so the yes unlinks it.
        scan(pro, "https://scan-b.example/merchant/alias/sticker-a");
        answerYes(pro);
        waitFor("unlinked", () -> pro.getString(R.string.alias_unlinked).equals(ShadowToast.getTextOfLatestToast()));
        // After unlinking, the entry's merchant is absent or null.
        assertFalse(owner.call("GET", "/alias/sticker-a", null).get(0).hasNonNull("merchant"));

        scan(pro, "https://scan-a.example/merchant/alias/sticker-b");
        // No answerYes here: a sticker taken by another merchant gets alias_already_linked
        // straight away.
        waitFor("taken", () -> pro.getString(R.string.alias_already_linked).equals(ShadowToast.getTextOfLatestToast()));
        // The server itself refuses the same link with 409.
        owner.expect(409, "POST", "/alias/sticker-b/merchant/" + merchantId, null);
    }

    /**
     * Scanner mode and the camera permission decide whether the merchant opens on its own screen
     * or on the scanner.
     */
    @Test
    public void scannerModeAndCameraPermissionChooseTheScreen() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551251", "Lu Till");
        String merchantId = merchant(owner, "Fish Bar", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551252", "Max Cup");
        String sessionId = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551252\"}")
                .get("id").asText();
        // Unlike openScanner, restart grants no camera, so turning scanner mode on has to ask for
        // it.
        SKDActivity pro = restart("pro", "2025551251", "Lu Till");
        clickTagged(pro, merchantId);
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);

        // scanner mode on, with no camera yet: the app asks, and the granted answer opens the scanner
        ((CompoundButton) view(pro, R.id.sw_scanner)).setChecked(true);
        settle();
        // While the request is pending the merchant screen stays on top.
        assertTrue(AppHost.screen(pro) instanceof MerchantProFragment);
        // Robolectric records the request; its request code and permissions are handed back below
        // as the user's grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(pro).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granting in the shadow first makes later permission checks pass, and the callback then
        // reports the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the scanner", () -> AppHost.screen(pro) instanceof MerchantScannerFragment);
        // On the scanner, layout_switch holds the scanner-mode switch, so it must be visible
        // there.
        assertEquals(View.VISIBLE, view(pro, R.id.layout_switch).getVisibility());

        // in scanner mode the merchant opens on the scanner (cancel on 108 opens the merchant)
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/accumulate");
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
        // With scanner mode on, cancel on the check scanner returns to the scanner rather than to
        // the merchant screen.
        view(pro, R.id.button_cancel).performClick();
        waitFor("the scanner again", () -> AppHost.screen(pro) instanceof MerchantScannerFragment);

        // scanner mode off from the scanner: the merchant screen, its switch off
        ((CompoundButton) view(pro, R.id.sw_scanner)).setChecked(false);
        // Turning the switch off on the scanner leads back to the merchant screen.
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        settle();
        // A check after settle catches a late move back to the scanner, which the wait alone would
        // miss.
        assertTrue(AppHost.screen(pro) instanceof MerchantProFragment);
        // The merchant screen shows the mode as off too.
        assertFalse(((CompoundButton) view(pro, R.id.sw_scanner)).isChecked());
    }

    /**
     * Codes the scanner does not handle leave it scanning, and a code for another merchant gets
     * its own message.
     */
    @Test
    public void unknownCodeKeepsScanning() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551261", "Mo Till");
        String merchantId = merchant(owner, "Gym", 500, 0);
        OtherApp customer = OtherApp.signIn(Product.CLUB, "+12025551262", "Ned Cup");
        String sessionId = customer.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551262\"}")
                .get("id").asText();
        SKDActivity pro = openScanner("2025551261", "Mo Till", merchantId);
        // Plain text, a malformed scheme and an unknown action are all ignored without any
        // navigation.
        scan(pro, "hello");
        scan(pro, "skd:/hello");
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/refund");
        // One check after all three scans: none of them left the scanner.
        assertTrue(AppHost.screen(pro) instanceof MerchantScannerFragment);
        // another merchant's code: the scanner's own message
        scan(pro, "skd://another-merchant/" + sessionId + "/accumulate");
        // A well-formed code naming another merchant gets merchant_wrong.
        assertEquals(pro.getString(R.string.merchant_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(pro) instanceof MerchantScannerFragment);
        // still scanning
        scan(pro, "skd://" + merchantId + "/" + sessionId + "/accumulate");
        // After every refusal the same scanner still accepts a valid code.
        waitFor("the check scanner", () -> AppHost.screen(pro) instanceof CheckScannerFragment);
    }

    /**
     * An admin signs a till in by scanning the login QR that the till's app shows.
     */
    @Test
    public void adminSignsATillInByScanningItsQr() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551809", "Ida Owner");
        String merchantId = merchant(owner, "Juice Bar", 500, 0);
        // the till as its app starts: a checkout, and a QR login code for its app
        OtherApp till = new OtherApp(Product.CHECKOUT);
        // The message token is the key that SkdServer.lastPush is read by.
        till.call("PATCH", "/ars/user/app/" + till.appId, "{\"messageToken\":\"till-1809\"}");
        // The checkout goes into the scanned code as co, together with the app id as uuid and the
        // otp.
        String checkout = till.call("POST", "/checkout", null).get("id").asText();
        String otp = till.call("GET", "/ars/user/qr/request/otp", null).get("otp").asText();

        SKDActivity pro = openScanner("2025551809", "Ida Owner", merchantId);
        // A made-up otp is refused with error_qr_wrong, and no push reaches the till.
        scan(pro, "arbitre://auth?uuid=" + till.appId + "&otp=000000&co=" + checkout);
        // Any toast ends the wait; the exact text is checked just after.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pro.getString(R.string.error_qr_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(null, SkdServer.lastPush("till-1809"));

        scan(pro, "arbitre://auth?uuid=" + till.appId + "&otp=" + otp + "&co=" + checkout);
        // The real otp makes the server push to the till and attach the checkout to this merchant.
        waitFor("the till's sign-in code", () -> SkdServer.lastPush("till-1809") != null);
        // The push's change field names it as the auth response; its number and otp are used below
        // to sign in.
        assertEquals("auth_response", SkdServer.lastPush("till-1809").get("change"));
        // The checkout, read by the owner, now belongs to this merchant.
        assertEquals(merchantId, owner.call("GET", "/checkout/" + checkout, null).get("merchant").get("id").asText());
        // with the code from its push the till signs in as the admin
        till.call("POST", "/ars/user/phone/signin/" + SkdServer.lastPush("till-1809").get("number"),
                "{\"otp\":\"" + SkdServer.lastPush("till-1809").get("otp") + "\"}");
    }

    // ---- helpers

    /** Creates a merchant as the PRO app's create screen sends it; returns its id. */
    static String merchant(OtherApp owner, String name, long cashBackRate, long welcomeBonus) throws IOException {
        // The body is built by string concatenation: the name as one English entry under key n,
        // the rate and bonus as raw numbers, and fixed currency, banner and background. The id is
        // read from the server's answer.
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
    public static void waitFor(String what, BooleanSupplier cond) {
        // Paused frames run only when the looper's clock reaches them, so idling can finish while
        // the scanner hint keeps animating.
        ShadowChoreographer.setPaused(true);
        // The deadline is 15 s of real time, separate from the looper clock that idleFor moves.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Moves the looper clock 100 ms and runs every task due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each step, so it holds on return, and time alone ends
            // the loop otherwise.
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // A short real sleep gives work on other threads, such as server calls, time to
                // post results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on; the deadline still ends it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits about half a second of real time while the looper runs. Each round moves the app's
     * clock 100 ms, so it moves at least that and usually more.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** Starts the product again as a new install and signs in through its screens. */
    static SKDActivity restart(String product, String digits, String name) {
        // Frames are unpaused for the sign-in through the screens; the next waitFor pauses them
        // again.
        ShadowChoreographer.setPaused(false);
        return AppHost.signIn(product, digits, name);
    }

    static SKDActivity openScanner(String digits, String name, String merchantId) {
        // Without a button the scanner is opened by button_cashback.
        return openScanner(digits, name, merchantId, R.id.button_cashback);
    }

    /** Signs in to PRO, opens the merchant from the feed (152) and its scanner (74) by this button. */
    static SKDActivity openScanner(String digits, String name, String merchantId, int button) {
        SKDActivity pro = restart("pro", digits, name);
        // The camera is granted before the scanner opens, so no permission prompt gets in the way;
        // the scanner-mode test relies on the opposite.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickTagged(pro, merchantId);
        waitFor("the merchant screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        // The button decides which scanner opens, for cashback or for aliases.
        view(pro, button).performClick();
        waitFor("the scanner", () -> AppHost.screen(pro) instanceof MerchantScannerFragment);
        // settle after the scanner appears, so it is ready before the first code.
        settle();
        return pro;
    }

    /** The camera: hands the decoded text to the scanner on screen. */
    static void scan(SKDActivity activity, String code) {
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded(code);
        // Each scan settles, so outcomes that need no server answer, such as a local toast or no
        // navigation, can be asserted right after.
        settle();
    }

    /** The code of the QR that this screen shows. */
    private static String qr(SKDActivity activity, Class<?> screen) {
        // The wait needs the right screen, a visible image and a non-empty decode, since the image
        // can be blank at first.
        waitFor("the QR", () -> screen.isInstance(AppHost.screen(activity))
                && view(activity, R.id.img_qr).getVisibility() == View.VISIBLE
                && !TillTest.decode((ImageView) view(activity, R.id.img_qr)).isEmpty());
        // Decoded a second time after the wait, which has shown the result is non-empty.
        return TillTest.decode((ImageView) view(activity, R.id.img_qr));
    }

    /** The view of the screen on top (a leaving screen may still hold views with the same id). */
    static View view(SKDActivity activity, int id) {
        // Searching the top screen's own view avoids matching the leaving screen. The result is
        // null when the id is absent, which some wait conditions test for.
        return AppHost.screen(activity).getView().findViewById(id);
    }

    /** Answers yes in the dialog that the screen shows. */
    static void answerYes(SKDActivity activity) {
        // The dialog may open after a server answer, so it is waited for.
        waitFor("a dialog", () -> dialog(activity) != null);
        // bt_yes is looked up in the dialog's own window, not in the screen.
        dialog(activity).findViewById(R.id.bt_yes).performClick();
        settle();
    }

    /**
     * Returns the dialog of the first DialogFragment whose dialog is showing, or null when none
     * is.
     */
    private static Dialog dialog(SKDActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                return ((DialogFragment) f).getDialog();
        // null is what answerYes keeps waiting on.
        return null;
    }

    /** Clicks the list row (its R.id.button) whose R.id.id tag is this id. */
    static void clickTagged(SKDActivity activity, String id) {
        // The list may still be loading, so the wait holds until the row exists.
        waitFor("a row for " + id, () -> tagged(activity.getWindow().getDecorView(), id) != null);
        // Searched again after the wait, with the same first match as the condition found.
        tagged(activity.getWindow().getDecorView(), id).performClick();
    }

    /**
     * Depth-first and in order: a view matches when its id is R.id.button and its R.id.id tag
     * equals the id, and the first match wins.
     */
    private static View tagged(View view, String id) {
        if (view.getId() == R.id.button && id.equals(view.getTag(R.id.id))) return view;
        // Only groups have children, so leaves end the search at the check above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        // No match anywhere below this view.
        return null;
    }
}
