/*
 * Exercises merchant administration in the PRO app through its own screens. It covers creating a
 * merchant alone or inside a group, editing settings, the counters and the assistant, topping up
 * the balance, gifts to clients, keep-alive, and which server calls only admins may make. Each
 * test signs the app in with AppHost. For setup and checks the screens don't show, it signs in an
 * OtherApp client and calls the server's paths directly. The helpers chain: createMerchant opens
 * the create screen, fillAndCreate adds the required gift and fields and returns the new id from
 * Storage, and menu, yes, dialog and text drive and read the current screen.
 */
package com.cynovel.citynet.skd.fragment.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponCreateFragment;
import com.cynovel.citynet.skd.fragment.merchant.front.MerchantFrontFragment;
import com.cynovel.citynet.skd.fragment.merchant.coupon.CouponsCreateFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchant administration in PRO through the app's own screens, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class MerchantAdminTest {

    /**
     * Every value asserted here comes from fillAndCreate; for example, the 5 typed as cashback is
     * expected back as cashBackRate 500, a hundredfold scale.
     */
    @Test
    public void createMerchant() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551100", "Ann Admin");
        String id = createMerchant(activity, "Blue Cafe");

        // The same phone in international form reads back what the screens saved; the admin-link
        // check expects this client to be the same user as the app.
        OtherApp same = OtherApp.signIn("pro", "+12025551100", "Ann Admin");
        JsonNode merchant = same.call("GET", "/merchant/" + id, null);
        assertEquals("Blue Cafe", en(merchant.get("name")));
        // The third entry of the catalog-type list, position 2, is expected to be stored as
        // "menu", and the USD button as "dollar".
        assertEquals("menu", merchant.get("catalogType").asText());
        assertEquals("dollar", merchant.get("merchantCurrency").asText());
        assertEquals(500, merchant.get("cashBackRate").asLong());
        assertEquals("+12025551199", merchant.get("contacts").get("phone").asText());
        assertEquals("Free coffee", en(merchant.get("coupons").get(0).get("description")));
        // The link filtered by this user and this merchant must mark the creator as admin.
        JsonNode links = same.call("GET", "/user/merchants?filter_userID=" + same.userId + "&filter_merchant.id=" + id, null);
        assertTrue(links.get(0).get("admin").asBoolean());

        // back from the merchant's screen: the merchants list shows it
        AppHost.back(activity);
        // The merchant's screen is left with back, and the merchants list must then show the new
        // name.
        AppHost.settle();
        AppHost.waitUntil("the merchants list", () -> AppHost.screen(activity) instanceof MerchantsFragment
                && AppHost.texts(activity.findViewById(R.id.list)).contains("Blue Cafe"));
    }

    @Test
    public void createMerchantInAGroup() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551108", "Pia Admin");
        OtherApp same = OtherApp.signIn("pro", "+12025551108", "Pia Admin");
        String group = same.call("POST", "/merchant/group", "{\"name\":\"Harbour shops\"}").get("id").asText();
        // the group shows once the feed is back; its screen (88) offers to create a merchant in it
        activity.findViewById(R.id.button_history).performClick();
        AppHost.waitUntil("another screen", () -> !(AppHost.screen(activity) instanceof com.cynovel.citynet.skd.fragment.ProFeedFragment));
        activity.findViewById(R.id.button_places).performClick();
        AppHost.waitUntil("the group in the feed", () -> AppHost.texts(activity.findViewById(R.id.list)).contains("Harbour shops"));
        RecyclerView list = activity.findViewById(R.id.list);
        // Every laid-out row whose texts contain the group's name has its button clicked, which
        // opens the group's screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHost.texts(list.getChildAt(i)).contains("Harbour shops"))
                list.getChildAt(i).findViewById(R.id.button).performClick();
        AppHost.waitUntil("the group", () -> AppHost.screen(activity) instanceof com.cynovel.citynet.skd.fragment.group.GroupFragment);
        activity.findViewById(R.id.button_create_merchant).performClick();
        AppHost.waitUntil("the create screen", () -> AppHost.screen(activity) instanceof MerchantCreateFragment);
        AppHost.settle();
        String id = fillAndCreate(activity, "Pier Kiosk");
        // A merchant created from the group's screen must be attached to that group on the server.
        assertEquals(group, same.call("GET", "/merchant/" + id, null).get("group").get("id").asText());
    }

    /**
     * Without a gift, Done and Yes leave the app on the create screen with the
     * merchant_create_gift toast, so fillAndCreate adds a coupon before pressing Done.
     */
    @Test
    public void createMerchantWithoutGiftShowsTheScreensMessage() {
        SKDActivity activity = AppHost.signIn("pro", "2025551101", "Bo Admin");
        openCreate(activity);
        ((EditText) activity.findViewById(R.id.ed_name_en)).setText("No Gift Shop");
        menu(activity, R.id.action_done);
        yes(activity);
        AppHost.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.merchant_create_gift), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(activity) instanceof MerchantCreateFragment);
    }

    @Test
    public void merchantSettings() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551102", "Flo Admin");
        String id = createMerchant(activity, "Tea Room");
        // Settings open from button_edit_company on the merchant's screen that createMerchant left
        // open.
        activity.findViewById(R.id.button_edit_company).performClick();
        AppHost.waitUntil("the settings", () -> AppHost.screen(activity) instanceof MerchantSettingsFragment);
        AppHost.settle();
        assertEquals("Tea Room", text(activity, R.id.ed_name_en));
        // The stored rate of 500 shows as 5 on this screen, the hundredfold scale undone.
        assertEquals("5", text(activity, R.id.ed_cash_back));
        // the contacts open through ContactsMerchantHelper
        activity.findViewById(R.id.ic_phone).performClick();
        // Robolectric records started activities instead of launching them, so the dial intent
        // with the saved phone is read from the shadow.
        android.content.Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12025551199", dial.getDataString());
        ((EditText) activity.findViewById(R.id.ed_instagram)).setText("@tearoom");
        activity.findViewById(R.id.ic_instagram).performClick();
        // The profile link is built from the handle without its leading @.
        assertEquals("https://www.instagram.com/tearoom", shadowOf(activity).getNextStartedActivity().getDataString());

        ((EditText) activity.findViewById(R.id.ed_name_en)).setText("Tea House");
        ((EditText) activity.findViewById(R.id.ed_descr_en)).setText("Green and black teas");
        // the cashback takes whole numbers only: typing 1.2 gives 12
        EditText cashBack = activity.findViewById(R.id.ed_cash_back);
        cashBack.setText("");
        // Each key is sent as a down and an up event, as typing would be, instead of setText; the
        // period is expected to be dropped.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_2}) {
            cashBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            cashBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("12", cashBack.getText().toString());
        ((EditText) activity.findViewById(R.id.ed_welcome_bonus)).setText("2.5");
        ((EditText) activity.findViewById(R.id.ed_email)).setText("tea@example.com");
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("");
        // Request RN is toggled from its initial state, and the server is then expected to report
        // requestRN true.
        activity.findViewById(R.id.sw_request_rn).performClick();
        activity.findViewById(R.id.button_currency).performClick();
        AppHost.waitUntil("the currencies", () -> AppHost.dialog(activity) != null);
        // EUR in the currency dialog is expected to be stored as "euro".
        AppHost.dialog(activity).findViewById(R.id.bt_eur).performClick();
        AppHost.waitUntil("the dialog closed", () -> AppHost.dialog(activity) == null);
        menu(activity, R.id.action_done);
        yes(activity);
        // Done hides once the save has finished, so its visibility is the signal that the server
        // can be read.
        AppHost.waitUntil("saved", () -> !((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_done).isVisible());

        OtherApp same = OtherApp.signIn("pro", "+12025551102", "Flo Admin");
        JsonNode merchant = same.call("GET", "/merchant/" + id, null);
        assertEquals("Tea House", en(merchant.get("name")));
        assertEquals("Green and black teas", en(merchant.get("description")));
        // 1200 is the 12 typed times 100, and 250 is 2.5 times 100; the cleared phone is saved as
        // an empty string.
        assertEquals(1200, merchant.get("cashBackRate").asLong());
        assertEquals(250, merchant.get("welcomeBonus").asLong());
        assertEquals("euro", merchant.get("merchantCurrency").asText());
        assertTrue(merchant.get("requestRN").asBoolean());
        assertEquals("tea@example.com", merchant.get("contacts").get("email").asText());
        assertEquals("@tearoom", merchant.get("contacts").get("instagram").asText());
        assertEquals("", merchant.get("contacts").get("phone").asText());

        // reopened, the screen shows what was saved
        AppHost.back(activity);
        // Reopened settings must show the saved values with the scale undone: 1200 shows as 12,
        // and 250 as 2.5.
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof MerchantProFragment);
        activity.findViewById(R.id.button_edit_company).performClick();
        AppHost.waitUntil("the settings", () -> AppHost.screen(activity) instanceof MerchantSettingsFragment);
        AppHost.settle();
        assertEquals("Tea House", text(activity, R.id.ed_name_en));
        assertEquals("Green and black teas", text(activity, R.id.ed_descr_en));
        assertEquals("12", text(activity, R.id.ed_cash_back));
        assertEquals("2.5", text(activity, R.id.ed_welcome_bonus));
        assertEquals("tea@example.com", text(activity, R.id.ed_email));
        assertEquals("", text(activity, R.id.ed_phone));
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.sw_request_rn)).isChecked());
        // The currency button shows MerchantRealm's display string for "euro", not the stored
        // code.
        assertEquals(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.getCurrencyDisplayString("euro"),
                text(activity, R.id.button_currency));
    }

    @Test
    public void merchantScreenCountersAndAssistant() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551103", "Gil Admin");
        String id = createMerchant(activity, "Corner Shop");
        // createMerchant leaves the merchant's screen titled with its name, and the phone text
        // shows the administrator role.
        assertEquals("Corner Shop", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(activity.getString(R.string.administrator), text(activity, R.id.text_view_phone));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_balance).getVisibility());

        // a purchase of 100.00 at the till: the day's counters show the 5% bonus
        OtherApp till = OtherApp.signIn("pro", "+12025551103", "Gil Admin");
        OtherApp.signIn("club", "+12025551120", "Hal Client");
        // 5% of 10000 is 500, which Tools.getSumm formats for dollars; " (1)" follows it in the
        // expected counter text.
        String session = accumulate(till, id, "+12025551120", 10000);
        assertTrue(session != null);
        // tv_stat opens the period dialog, and bt_1 is expected to pick the day.
        activity.findViewById(R.id.tv_stat).performClick();
        AppHost.waitUntil("the periods", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_1).performClick();
        String accumulated = com.cynovel.citynet.skd.utils.Tools.getSumm(500L, "dollar") + " (1)";
        AppHost.waitUntil("the day's counters", () -> accumulated.equals(text(activity, R.id.tv_accumulate)));

        // the menus open their screens
        activity.findViewById(R.id.button_balance).performClick();
        AppHost.waitUntil("the balance screen", () -> AppHost.screen(activity) instanceof MerchantTopupFragment);
        AppHost.back(activity);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof MerchantProFragment);

        // assistant: the support staff that ARS gives
        OtherApp.signIn("pro", "+12025551121", "Ivy Assist");
        // The server grants CHAT_ADMIN to the assistant's phone directly; the button is then
        // polled until it becomes enabled.
        assertTrue(server.SkdServer.grantRole("+12025551121", "CHAT_ADMIN"));
        AppHost.waitUntil("the assistant button", () -> activity.findViewById(R.id.button_assistant).isEnabled());
        assertEquals(activity.getString(R.string.pro_assistant_on), text(activity, R.id.tv_assistant));
        // Turning the assistant on takes two dialogs: the offer, closed with bt_ok, then one whose
        // texts contain assistant_connected, also closed with bt_ok.
        activity.findViewById(R.id.button_assistant).performClick();
        AppHost.waitUntil("the assistant offered", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_ok).performClick();
        AppHost.waitUntil("the assistant connected", () -> AppHost.dialog(activity) != null
                && AppHost.texts(AppHost.dialog(activity).getWindow().getDecorView())
                .contains(activity.getString(R.string.assistant_connected)));
        AppHost.dialog(activity).findViewById(R.id.bt_ok).performClick();
        // While the assistant is on, the label reads pro_assistant_off and the LED is visible; the
        // server then lists exactly one assistant user.
        AppHost.waitUntil("the assistant on", () -> activity.getString(R.string.pro_assistant_off)
                .equals(text(activity, R.id.tv_assistant)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.led_assistant).getVisibility());
        assertEquals(1, till.call("GET", "/merchant/" + id + "/users?filter_assistant=true", null).size());

        // and cleared
        activity.findViewById(R.id.button_assistant).performClick();
        // Turning it off asks once, and yesOk presses bt_ok in that dialog.
        yesOk(activity);
        AppHost.waitUntil("the assistant off", () -> activity.getString(R.string.pro_assistant_on)
                .equals(text(activity, R.id.tv_assistant)));
        assertEquals(0, till.call("GET", "/merchant/" + id + "/users?filter_assistant=true", null).size());
    }

    @Test
    public void topUpTheBalance() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551104", "Jo Admin");
        String id = createMerchant(activity, "Book Nook");
        activity.findViewById(R.id.button_balance).performClick();
        AppHost.waitUntil("the balance screen", () -> AppHost.screen(activity) instanceof MerchantTopupFragment);
        // Balances are compared as strings formatted by Tools.getSumISO4217, so the screen and the
        // test must format alike.
        String zero = com.cynovel.citynet.skd.utils.Tools.getSumISO4217(0, null);
        assertEquals(zero, text(activity, R.id.tv_balance));

        // no sum: the screen's own message, nothing asked
        activity.findViewById(R.id.button_topup).performClick();
        AppHost.waitUntil("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.merchant_sum_is_empty), ShadowToast.getTextOfLatestToast());

        // the payment service answers unpaid: the page ends on the fail address and 150 closes
        ((EditText) activity.findViewById(R.id.ed_sum)).setText("50");
        // With no paid sum, browsePayment follows the redirect to the fail address; the app must
        // return to the top-up screen with a zero balance and no operations.
        activity.findViewById(R.id.button_topup).performClick();
        browsePayment(activity, null);
        AppHost.waitUntil("the balance screen", () -> AppHost.screen(activity) instanceof MerchantTopupFragment);
        AppHost.settle();
        assertEquals(zero, text(activity, R.id.tv_balance));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());

        // paid (the test plays the payment service): the operation is listed and the balance grows
        ((EditText) activity.findViewById(R.id.ed_sum)).setText("30");
        activity.findViewById(R.id.button_topup).performClick();
        // Passing "3000" makes browsePayment confirm the invoice first; the 30 typed is expected
        // to become 3000, a hundredfold.
        browsePayment(activity, "3000");
        String paid = com.cynovel.citynet.skd.utils.Tools.getSumISO4217(3000, null);
        AppHost.waitUntil("the new balance", () -> AppHost.screen(activity) instanceof MerchantTopupFragment
                && paid.equals(text(activity, R.id.tv_balance)));
        // The new operation's row shows the paid amount with a leading plus.
        AppHost.waitUntil("the operation", () -> AppHost.texts(activity.findViewById(R.id.list)).contains("+" + paid));
        OtherApp same = OtherApp.signIn("pro", "+12025551104", "Jo Admin");
        assertEquals(3000, same.call("GET", "/merchant/" + id, null).get("merchantBalance").asLong());
    }

    @Test
    public void addBalanceByGooglePayIsNotOffered() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551105", "Kim Admin");
        String id = createMerchant(activity, "Shoe Box");
        activity.findViewById(R.id.button_edit_company).performClick();
        AppHost.waitUntil("the settings", () -> AppHost.screen(activity) instanceof MerchantSettingsFragment);
        // On the settings screen button_balance opens MerchantAddBalanceFragment, not the top-up
        // screen reached from the merchant's screen.
        activity.findViewById(R.id.button_balance).performClick();
        AppHost.waitUntil("the add-balance screen", () -> AppHost.screen(activity) instanceof MerchantAddBalanceFragment);
        AppHost.settle();
        // Google Pay is not ready to pay: its button stays hidden, and nothing can be sent
        assertEquals("Shoe Box", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, activity.findViewById(R.id.button_google_pay).getVisibility());
        OtherApp same = OtherApp.signIn("pro", "+12025551105", "Kim Admin");
        // Nothing could be sent, so the server balance is still 0.
        assertEquals(0, same.call("GET", "/merchant/" + id, null).get("merchantBalance").asLong());
    }

    @Test
    public void clientsAndTheirGift() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551106", "Lea Admin");
        String id = createMerchant(activity, "Fish Market");
        OtherApp cashier = OtherApp.signIn("pro", "+12025551106", "Lea Admin");
        OtherApp.signIn("club", "+12025551123", "Max Client");
        // 20000 at the 5% rate gives the client 1000 in bonuses, the base of the 1000 + 210
        // checked later.
        String session = accumulate(cashier, id, "+12025551123", 20000);

        // 126 lists the clients who got bonuses, by their ARS names; 127 gives one a gift
        activity.findViewById(R.id.button_invite).performClick();
        AppHost.waitUntil("the clients menu", () -> AppHost.dialog(activity) != null);
        // bt_2 in the invite dialog is expected to open the clients list.
        AppHost.dialog(activity).findViewById(R.id.bt_2).performClick();
        AppHost.waitUntil("the client listed", () -> AppHost.screen(activity) instanceof MerchantClientsFragment
                && AppHost.texts(activity.findViewById(R.id.list)).contains("Max Client"));
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.button_main).performClick();
        AppHost.waitUntil("the gift screen", () -> AppHost.screen(activity) instanceof MerchantGiftFragment);
        assertEquals("Max Client", text(activity, R.id.tv_name_client));
        // OK stays disabled until a sum is entered.
        assertFalse(activity.findViewById(R.id.button_ok).isEnabled());
        ((EditText) activity.findViewById(R.id.ed_sum)).setText("2.10");
        // The 2.10 typed is expected to arrive as balanceChange 210.
        activity.findViewById(R.id.button_ok).performClick();
        AppHost.waitUntil("back on 152", () -> AppHost.screen(activity) instanceof MerchantProFragment);
        JsonNode gifts = cashier.call("GET", "/merchant/user/gifts", null);
        assertEquals(1, gifts.size());
        assertEquals(210, gifts.get(0).get("balanceChange").asLong());
        // The gift's recipient id is the client session id that accumulate returned.
        assertEquals(session, gifts.get(0).get("recipient").get("id").asText());

        // the client's CLUB app shows the gift and takes it (the PRO app has taken the gift's
        // `merchant` push first: the gift is paid from the merchant's balance)
        AppHost.waitUntil("the merchant refreshed", () -> Storage.getInstance().getRealm()
                .where(com.cynovel.citynet.skd.data.model.realm.MerchantRealm.class).equalTo("id", id)
                .findFirst().getMerchantBalance() == -210);
        // The PRO app's local record of the merchant must show -210, the gift taken from a zero
        // balance, before the CLUB app is signed in.
        AppHost.settle();
        // The client signs in to CLUB with the local form of the phone, and the gift dialog is
        // expected to appear without any tap.
        SKDActivity club = AppHost.signIn("club", "2025551123", "Max Client");
        String gifted = String.format(club.getString(R.string.transfer_gifted),
                com.cynovel.citynet.skd.utils.Tools.getSumm(210L, "dollar"));
        AppHost.waitUntil("the gift dialog", () -> giftDialog(club) != null
                && AppHost.texts(giftDialog(club).getWindow().getDecorView()).contains(gifted));
        giftDialog(club).findViewById(R.id.bt_ok).performClick();
        AppHost.waitUntil("the gift taken", () -> giftDialog(club) == null);
        // Taking the gift adds 210 to the 1000 earned by the purchase, read as the session balance
        // from the cashier's side.
        AppHost.waitUntil("the balance", () -> balance(cashier, id, session) == 1000 + 210);

        // a second gift, made in the admin's app, reaches the running app by the `gift` push
        cashier.call("POST", "/merchant/client/" + session + "/gift", "{\"balanceChange\":700}");
        // The second gift of 700 goes straight to the server, and the running CLUB app must show
        // it without a new sign-in.
        String second = String.format(club.getString(R.string.transfer_gifted),
                com.cynovel.citynet.skd.utils.Tools.getSumm(700L, "dollar"));
        AppHost.waitUntil("the second gift", () -> giftDialog(club) != null
                && AppHost.texts(giftDialog(club).getWindow().getDecorView()).contains(second));
    }

    @Test
    public void keepAliveIsAnswered() throws Exception {
        // The time is taken before sign-in, so any lastSeen written during the test is at least
        // start.
        long start = System.currentTimeMillis();
        SKDActivity activity = AppHost.signIn("pro", "2025551107", "Ned Admin");
        String id = createMerchant(activity, "Lamp Store");
        // 152 sent it on resume: the staff list has the user seen now
        OtherApp same = OtherApp.signIn("pro", "+12025551107", "Ned Admin");
        // The creator is expected to be the merchant's only staff user.
        JsonNode users = same.call("GET", "/merchant/" + id + "/users", null);
        assertEquals(1, users.size());
        assertTrue(users.get(0).get("lastSeen").asLong() >= start);
        // only the merchant's own staff are answered
        OtherApp stranger = OtherApp.signIn("pro", "+12025551124", "Olga Other");
        // A signed-in user outside the staff gets 403 on an existing merchant and 404 on an
        // unknown id, while staff get 204.
        stranger.expect(403, "POST", "/merchant/" + id + "/user/keepalive", null);
        stranger.expect(404, "POST", "/merchant/none/user/keepalive", null);
        same.expect(204, "POST", "/merchant/" + id + "/user/keepalive", null);
    }

    @Test
    public void onlyTheMerchantsAdminsEditDeleteTopUpAndGift() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551109", "Quin Owner");
        // The merchant is made by API with no coupons; the name is a list of language and value
        // pairs, the shape en() reads.
        String id = owner.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"Rule Shop\"}],"
                + "\"cashBackRate\":1000,\"coupons\":[]}").get("id").asText();
        OtherApp employee = OtherApp.signIn("pro", "+12025551126", "Ray Staff");
        // The employee is added as staff without admin rights, so keepalive still answers them 204
        // below.
        owner.call("POST", "/merchant/" + id + "/user/" + employee.userId, null);
        OtherApp.signIn("club", "+12025551127", "Sue Client");
        String session = accumulate(owner, id, "+12025551127", 5000);

        String patch = "{\"cashBackRate\":900}";
        employee.expect(403, "PATCH", "/merchant/" + id, patch);
        employee.expect(403, "DELETE", "/merchant/" + id, null);
        employee.expect(403, "POST", "/payment/robokassa/merchant/" + id + "/request", "{\"outSumm\":100}");
        employee.expect(403, "POST", "/merchant/client/" + session + "/gift", "{\"balanceChange\":100}");
        employee.expect(204, "POST", "/merchant/" + id + "/user/keepalive", null);
        // The employee's calls above used nonzero sums, so their 403s come from the role; zero
        // sums get 400 even for the owner.
        owner.expect(400, "POST", "/payment/robokassa/merchant/" + id + "/request", "{\"outSumm\":0}");
        owner.expect(400, "POST", "/merchant/client/" + session + "/gift", "{\"balanceChange\":0}");
        owner.expect(404, "PATCH", "/merchant/none", patch);

        // a PATCH changes only the fields it carries
        JsonNode edited = owner.call("PATCH", "/merchant/" + id, patch);
        // The PATCH carried only cashBackRate, so the name set at creation must survive.
        assertEquals(900, edited.get("cashBackRate").asLong());
        assertEquals("Rule Shop", en(edited.get("name")));
        // the employee's counters are their own, the admin's the merchant's
        assertEquals(1, owner.call("GET", "/merchant/" + id + "/client/balance/cache?filter_periodType=year", null).size());
        assertEquals(0, employee.call("GET", "/merchant/" + id + "/operator/client/balance/cache?filter_periodType=day&filter_operatorID="
                + employee.userId, null).size());
        employee.expect(403, "GET", "/merchant/" + id + "/client/balance/cache", null);

        // After DELETE the merchant is gone for everyone: the owner's GET and the employee's
        // keepalive both get 404.
        owner.expect(204, "DELETE", "/merchant/" + id, null);
        owner.expect(404, "GET", "/merchant/" + id, null);
        employee.expect(404, "POST", "/merchant/" + id + "/user/keepalive", null);
    }

    // ---- helpers

    static long balance(OtherApp cashier, String merchantId, String session) {
        // Reads the session's bonus balance; I/O failures become AssertionError, so the method can
        // serve as a waitUntil condition.
        try {
            return cashier.call("GET", "/client/" + merchantId + "/session/" + session, null).get("balance").asLong();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The gift dialog open over the activity, or null. */
    static Dialog giftDialog(SKDActivity activity) {
        return activityDialog(activity, com.cynovel.citynet.skd.dialog.GiftReceiveDialog.class);
    }

    /** A dialog of this type open over the activity, or null. */
    static Dialog activityDialog(SKDActivity activity, Class<?> type) {
        // Scans the activity's fragments for one of the given type whose dialog exists and is
        // showing. The type must be a DialogFragment subclass, because a match is cast to
        // DialogFragment.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing())
                return ((androidx.fragment.app.DialogFragment) f).getDialog();
        return null;
    }


    /**
     * On 150, plays the browser: follows the payment page's redirect in the WebView's own client.
     * With a sum, the payment service first confirms the invoice paid to the server.
     */
    static void browsePayment(SKDActivity activity, String paidSum) throws Exception {
        AppHost.waitUntil("the payment page", () -> AppHost.screen(activity) instanceof RobokassaFragment);
        AppHost.settle();
        WebView web = activity.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // Redirects are not followed, so the Location header can be read and handed to the
        // WebView's client the way a browser would meet it.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        if (paidSum != null) {
            // The invoice id is the fourth path segment of the payment page's address.
            String invoice = HttpUrl.parse(page).pathSegments().get(3);
            // The paid result is posted as a form with OutSum and InvId, and the server must
            // answer "OK" followed by the invoice id.
            try (Response r = browser.newCall(new Request.Builder().url(HttpUrl.parse(page).resolve("/payment/robokassa/result"))
                    .post(new FormBody.Builder().add("OutSum", paidSum).add("InvId", invoice).build()).build()).execute()) {
                assertEquals("OK" + invoice, r.body().string());
            }
        }
        String next;
        // Requesting the page again returns a redirect whose Location is the success or fail
        // address.
        try (Response r = browser.newCall(new Request.Builder().url(page).build()).execute()) {
            next = r.header("Location");
        }
        assertTrue(next.contains(paidSum == null ? "payment/robokassa/fail" : "payment/robokassa/success"));
        // The app learns the outcome only through its WebView client, so onPageStarted is called
        // on it with the redirect target.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        AppHost.settle();
    }


    /** A purchase of this sum at the till, as the cashier's app sends it; returns the session id. */
    public static String accumulate(OtherApp cashier, String merchantId, String phone, long sum) throws Exception {
        // Opens a client session by phone, then posts a purchase with balanceChange 0 and the
        // check amount, leaving the bonus to the merchant's rate.
        String session = cashier.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"" + phone + "\"}")
                .get("id").asText();
        cashier.call("POST", "/client/" + merchantId + "/session/" + session + "/balance/accumulate",
                "{\"balanceChange\":0,\"checkAmount\":" + sum + "}");
        return session;
    }

    static void yesOk(SKDActivity activity) {
        // Unlike yes, this presses bt_ok and looks only at AppHost.dialog.
        AppHost.waitUntil("a dialog", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_ok).performClick();
        AppHost.settle();
    }


    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent from the activity.
     */
    static String text(SKDActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }


    /**
     * From the feed: the create dialog, screen 73 with a gift (144, 145), name, catalog type,
     * currency, cashback and a phone, then Done. Returns on 152 with the new merchant's id.
     */
    public static String createMerchant(SKDActivity activity, String name) {
        openCreate(activity);
        return fillAndCreate(activity, name);
    }

    /** On 73: adds the gift, fills the fields and creates; returns on 152 with the merchant's id. */
    static String fillAndCreate(SKDActivity activity, String name) {
        // The gift comes first, because creation without one stops with a toast, as the no-gift
        // test shows.
        activity.findViewById(R.id.button_gifts).performClick();
        AppHost.waitUntil("the gifts screen", () -> AppHost.screen(activity) instanceof CouponsCreateFragment);
        activity.findViewById(R.id.button_add).performClick();
        AppHost.waitUntil("the gift screen", () -> AppHost.screen(activity) instanceof CouponCreateFragment);
        ((EditText) activity.findViewById(R.id.ed_name_en)).setText("Free coffee");
        ((EditText) activity.findViewById(R.id.ed_price)).setText("10");
        AppHost.settle();
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the gifts screen", () -> AppHost.screen(activity) instanceof CouponsCreateFragment);
        AppHost.back(activity);
        AppHost.waitUntil("the create screen", () -> AppHost.screen(activity) instanceof MerchantCreateFragment);
        AppHost.settle();

        ((EditText) activity.findViewById(R.id.ed_name_en)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_cash_back)).setText("5");
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("+12025551199");
        activity.findViewById(R.id.button_catalog_type).performClick();
        AppHost.waitUntil("the catalog types", () -> AppHost.dialog(activity) != null);
        ListView types = AppHost.dialog(activity).findViewById(R.id.list);
        // Position 2 picks the third catalog type, which the first test expects to be saved as
        // "menu".
        types.performItemClick(null, 2, 2);
        AppHost.waitUntil("the dialog closed", () -> AppHost.dialog(activity) == null);
        activity.findViewById(R.id.button_currency).performClick();
        AppHost.waitUntil("the currencies", () -> AppHost.dialog(activity) != null);
        // bt_usd is expected to store the currency as "dollar".
        AppHost.dialog(activity).findViewById(R.id.bt_usd).performClick();
        AppHost.waitUntil("the dialog closed", () -> AppHost.dialog(activity) == null);

        menu(activity, R.id.action_done);
        yes(activity);
        // 152 opens, and over it the new merchant's storefront designer by itself; back from it
        AppHost.waitUntil("the designer", () -> AppHost.screen(activity) instanceof MerchantFrontFragment);
        // The id is read from Storage while the designer is on top, before back returns to the
        // merchant's screen.
        String id = Storage.getInstance().getMerchantId();
        AppHost.back(activity);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof MerchantProFragment);
        return id;
    }

    static void openCreate(SKDActivity activity) {
        // The add action first asks in a dialog, and bt_yes leads to the create screen.
        menu(activity, R.id.action_add);
        AppHost.waitUntil("the create dialog", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the create screen", () -> AppHost.screen(activity) instanceof MerchantCreateFragment);
        AppHost.settle();
    }

    /** Taps a toolbar item of the current screen. */
    public static void menu(SKDActivity activity, int id) {
        // The toolbar is looked up inside the current screen's view, not the activity's, and the
        // test fails if the item is hidden; settle runs before and after the tap.
        AppHost.settle();
        Toolbar toolbar = AppHost.screen(activity).getView().findViewById(R.id.toolbar);
        assertTrue("menu item shown", toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppHost.settle();
    }

    /** The English text of a list of language strings. */
    public static String en(JsonNode strings) {
        // Returns null when no entry has the language "en", so a caller's assertEquals fails on
        // null instead of throwing here.
        for (JsonNode s : strings)
            if ("en".equals(s.get("language").asText()))
                return s.get("value").asText();
        return null;
    }

    /** The dialog open on the screen or over the activity, or null. */
    static Dialog dialog(SKDActivity activity) {
        Dialog d = AppHost.dialog(activity);
        // AppHost.dialog is tried first; failing that, any showing DialogFragment over the
        // activity is returned.
        return d != null ? d : activityDialog(activity, androidx.fragment.app.DialogFragment.class);
    }

    /** Answers yes in the open dialog. */
    public static void yes(SKDActivity activity) {
        // Waits on the wider dialog() lookup, so a Yes inside a DialogFragment over the activity
        // is found too.
        AppHost.waitUntil("a dialog", () -> dialog(activity) != null);
        dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.settle();
    }
}
