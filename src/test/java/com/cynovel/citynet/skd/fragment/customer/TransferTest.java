/*
 * Exercises sending bonuses from one customer's merchant balance to another, both through the club
 * app's gift flow and directly against the server. A sender picks the recipient from contacts, a
 * typed phone or recent chats, enters a sum in dollars and confirms. The sum leaves the sender's
 * balance at once. Accepting puts it into the recipient's session at that merchant, and declining
 * returns it and makes the sender's app say so. Other signed-in apps play the merchant owner and
 * the far side of each transfer. The server's replies and status codes are checked alongside the
 * screens.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferChatsFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferPhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.customer.transfer.TransferSendFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.cynovel.citynet.skd.manager.TransfersManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Bonuses sent from 402 to another customer (406, 408 or 407, then 409), who accepts or declines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class TransferTest {

    @Test
    public void bonusesSentByPhoneAreAcceptedAndReachTheRecipient() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551606", "Pat Owner");
        String merchantId = Club.merchant(pro, "Gift Shop", ",\"cashBackRate\":1000");
        OtherApp.signIn("club", "+12025551608", "Rae Friend");
        SKDActivity sender = AppHost.signIn(Product.CLUB, "2025551607", "Sid Sender");
        String senderSession = Club.join(sender, merchantId);
        Club.accumulate(pro, merchantId, senderSession, 10000);
        // At 10%, the 10000 purchase gives 1000, which is $10.00.
        AppHost.waitUntil("$10.00", () -> Storage.getInstance().getClientSession().groupBalance == 1000);

        // 402's Give a gift: no chats yet, so the contacts (408); Rae has one number
        StaffTest.contacts(new String[]{"Rae Friend", "+1 202 555 1608"});
        // With no chats yet, Give a gift opens the contacts, and the test clicks the entry by its
        // name.
        sender.findViewById(R.id.button_gift).performClick();
        StaffTest.click(sender, "Rae Friend");
        AppHost.waitUntil("the sum screen", () -> AppHost.screen(sender) instanceof TransferSendFragment);
        ((EditText) sender.findViewById(R.id.ed_sum)).setText("4");
        // The 4 is typed in dollars and taken as 400 cents, leaving 1000 - 400 = 600 both on the
        // screen and on the server.
        sender.findViewById(R.id.button_ok).performClick();
        AppHost.waitUntil("back on 402", () -> AppHost.screen(sender) instanceof CustomerMerchantFragment
                && Storage.getInstance().getClientSession().groupBalance == 600);
        assertEquals(600, pro.call("GET", "/client/" + merchantId + "/session/" + senderSession, null).get("balance").asLong());

        // the recipient's app: the transfer waits for an answer
        SKDActivity recipient = AppHost.signIn(Product.CLUB, "2025551608", "Rae Friend");
        AppHost.settle();
        // Once the recipient signs in, the pending transfer appears as a dialog naming the sum and
        // the sender.
        AppHost.waitUntil("the transfer", () -> Club.dialog(recipient) != null);
        Dialog dialog = Club.dialog(recipient);
        assertTrue(Club.texts(dialog).contains("You have been sent 4 $"));
        assertTrue(Club.texts(dialog).contains("Sid Sender"));
        dialog.findViewById(R.id.bt_ok).performClick();
        // Accepting is followed by 400 ms of looper time, which covers the 300 ms the dialog queue
        // needs before the merchant screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(recipient) instanceof CustomerMerchantFragment);
        AppHost.settle();
        assertTrue(Club.texts(recipient).contains("4 $"));
        // The recipient made no purchases there, so the session balance is exactly the 400
        // received.
        assertEquals(400, Storage.getInstance().getClientSession().balance);
    }

    @Test
    public void aTransferAcceptedAsTheScreenTurnsStillOpensTheMerchant() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551648", "Pat Owner");
        String merchantId = Club.merchant(pro, "Map Shop", ",\"cashBackRate\":1000");
        OtherApp.signIn("club", "+12025551650", "Joy Friend");
        OtherApp sender = OtherApp.signIn("club", "+12025551649", "Ivy Sender");
        String session = sender.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551649\"}").get("id").asText();
        // The sender here is a separate app that joins and transfers directly through the server,
        // sending 300 cents to the recipient's phone.
        Club.accumulate(pro, merchantId, session, 10000);
        sender.call("POST", "/client/" + merchantId + "/session/" + session + "/transfer",
                "{\"phone\":\"+12025551650\",\"balanceChange\":300}");

        // Joy accepts, and the screen turns before the answer comes: the turned app opens the merchant
        SKDActivity recipient = AppHost.signIn(Product.CLUB, "2025551650", "Joy Friend");
        AppHost.waitUntil("the transfer", () -> Club.dialog(recipient) != null);
        // Recreating the activity stands in for the screen turning. The check then reads the
        // screen from the activity that TransfersManager holds as its controller, not from the
        // recipient variable.
        recipient.recreate();
        Club.dialog(recipient).findViewById(R.id.bt_ok).performClick();
        AppHost.waitUntil("the merchant's screen", () -> TransfersManager.getInstance().getController() != null
                && AppHost.screen((SKDActivity) TransfersManager.getInstance().getController()) instanceof CustomerMerchantFragment);
        // The recipient made no purchases, so the session holds exactly the 300 transferred.
        assertEquals(300, Storage.getInstance().getClientSession().balance);
    }

    @Test
    public void aDeclinedTransferComesBackAndTheSenderIsTold() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551609", "Pat Owner");
        String merchantId = Club.merchant(pro, "Toy Shop", ",\"cashBackRate\":1000");
        OtherApp friend = OtherApp.signIn("club", "+12025551611", "Una Friend");
        SKDActivity sender = AppHost.signIn(Product.CLUB, "2025551610", "Vic Sender");
        String senderSession = Club.join(sender, merchantId);
        Club.accumulate(pro, merchantId, senderSession, 5000);
        // At 10%, the 5000 purchase gives 500.
        AppHost.waitUntil("$5.00", () -> Storage.getInstance().getClientSession().groupBalance == 500);

        // the whole balance or more cannot be sent: the button stays off
        openSend(sender, "2025551611");
        ((EditText) sender.findViewById(R.id.ed_sum)).setText("5");
        assertFalse(sender.findViewById(R.id.button_ok).isEnabled());
        ((EditText) sender.findViewById(R.id.ed_sum)).setText("2.5");
        // 2.5 is taken as 250 cents, below the 500 held, so the send goes through and leaves 250.
        sender.findViewById(R.id.button_ok).performClick();
        AppHost.waitUntil("$2.50 left", () -> AppHost.screen(sender) instanceof CustomerMerchantFragment
                && Storage.getInstance().getClientSession().groupBalance == 250);

        // the friend declines in their app: the sum comes back and the sender's app says so
        JsonNode transfer = friend.call("GET", "/auth/user/transfers/in?filter_status=null", null).get(0);
        assertEquals(250, transfer.get("balanceChange").asLong());
        friend.call("POST", "/transfer/" + transfer.get("id").asText() + "/status/declined", null);
        // Declining makes the sender's app open a dialog stating the sum in dollars. The 250 comes
        // back, restoring the group balance to 500.
        AppHost.waitUntil("the outcome", () -> Club.dialog(sender) != null
                && Club.texts(Club.dialog(sender)).contains("The transfer of 2.50 $ was declined"));
        AppHost.waitUntil("$5.00 again", () -> Storage.getInstance().getClientSession().groupBalance == 500);
        Club.dialog(sender).findViewById(R.id.bt_cancel).performClick();
        // the transfers' dialog queue frees itself 300 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // answered once only; past the balance, to someone unknown, or another's: refused
        friend.expect(304, "POST", "/transfer/" + transfer.get("id").asText() + "/status/accepted", null);
        OtherApp me = OtherApp.signIn("club", "+12025551610", "Vic Sender");
        String path = "/client/" + merchantId + "/session/" + senderSession + "/transfer";
        // 501 is more than the 500 held, so 409.
        me.expect(409, "POST", path, "{\"phone\":\"+12025551611\",\"balanceChange\":501}");
        // No user has this phone, so 404.
        me.expect(404, "POST", path, "{\"phone\":\"+12025551699\",\"balanceChange\":100}");
        // The session is the sender's, so the friend's call on it gets 404.
        friend.expect(404, "POST", path, "{\"phone\":\"+12025551610\",\"balanceChange\":100}");
        // an invitation moves nothing
        me.call("POST", path, "{\"phone\":\"+12025551611\",\"balanceChange\":0}");
        // A zero-sum call leaves the server's balance for the session at 500.
        assertEquals(500, pro.call("GET", "/client/" + merchantId + "/session/" + senderSession, null).get("balance").asLong());
    }

    @Test
    public void bonusesSentToARecentChatReachTheRecipient() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551645", "Pat Owner");
        String merchantId = Club.merchant(pro, "Book Shop", ",\"cashBackRate\":1000");
        OtherApp me = OtherApp.signIn("club", "+12025551646", "Gus Sender");
        OtherApp friend = OtherApp.signIn("club", "+12025551647", "Hal Friend");
        SKDActivity sender = AppHost.signIn(Product.CLUB, "2025551646", "Gus Sender");
        // The chat between the two users exists before the gift, which is what makes Give a gift
        // open the recent chats list instead of the contacts.
        Club.chat(sender, friend, me);
        String senderSession = Club.join(sender, merchantId);
        Club.accumulate(pro, merchantId, senderSession, 10000);
        AppHost.waitUntil("$10.00", () -> Storage.getInstance().getClientSession().groupBalance == 1000);

        // a chat is there: Give a gift lists the recent chats (406)
        sender.findViewById(R.id.button_gift).performClick();
        AppHost.waitUntil("the recent chats", () -> AppHost.screen(sender) instanceof TransferChatsFragment);
        StaffTest.click(sender, "Hal Friend");
        AppHost.waitUntil("the sum screen", () -> AppHost.screen(sender) instanceof TransferSendFragment);
        ((EditText) sender.findViewById(R.id.ed_sum)).setText("2.10");
        // 2.10 is taken as 210 cents, leaving 1000 - 210 = 790.
        sender.findViewById(R.id.button_ok).performClick();
        AppHost.waitUntil("$7.90 left", () -> AppHost.screen(sender) instanceof CustomerMerchantFragment
                && Storage.getInstance().getClientSession().groupBalance == 790);

        // Hal's app takes it: $2.10 at the merchant
        JsonNode transfer = friend.call("GET", "/auth/user/transfers/in?filter_status=null", null).get(0);
        assertEquals(210, transfer.get("balanceChange").asLong());
        // Once the friend accepts, opening a session at the merchant for the friend's phone
        // returns one that already holds the 210.
        friend.call("POST", "/transfer/" + transfer.get("id").asText() + "/status/accepted", null);
        assertEquals(210, friend.call("POST", "/client/" + merchantId + "/session", "{\"phone\":\"+12025551647\"}")
                .get("balance").asLong());
    }

    /** From 402: Give a gift, then (no chats yet) contacts 408, the typed phone (407), and 409. */
    private static void openSend(SKDActivity activity, String digits) {
        activity.findViewById(R.id.button_gift).performClick();
        // Waiting for the phone-number button confirms that the contacts screen is shown.
        AppHost.waitUntil("the contacts", () -> activity.findViewById(R.id.button_phone_number) != null);
        activity.findViewById(R.id.button_phone_number).performClick();
        AppHost.waitUntil("the phone screen", () -> AppHost.screen(activity) instanceof TransferPhoneNumberFragment);
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(digits);
        AppHost.settle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        AppHost.waitUntil("the sum screen", () -> AppHost.screen(activity) instanceof TransferSendFragment);
    }

}
