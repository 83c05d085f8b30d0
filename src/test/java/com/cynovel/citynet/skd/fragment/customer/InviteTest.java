/*
 * Two tests invite a friend to a merchant from the customer's merchant screen, with the owner, the
 * friend and sometimes the inviter signed in as HTTP apps beside the customer's activity. The
 * invite button leads to recent chats when the customer has a chat and to the contacts otherwise.
 * Picking a person who has an account sends an invitation, read back from the friend's incoming
 * transfers with a zero balance change. A phone with no account ends in a share intent that
 * carries the merchant's link, and the friend's own activity turns the invitation into a joined
 * merchant.
 */
package com.cynovel.citynet.skd.fragment.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.cynovel.citynet.skd.fragment.customer.invite.InviteChatsFragment;
import com.cynovel.citynet.skd.fragment.customer.invite.InvitePhoneNumberFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Invite a friend from 402 (413 chats, 414 contacts, 415 phone): a customer gets the invitation, an unknown phone the link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class InviteTest {

    @Test
    public void aFriendFromTheContactsIsInvitedAndJoinsTheMerchant() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551630", "Pat Owner");
        String merchantId = Club.merchant(pro, "Pizza Place", "");
        OtherApp friend = OtherApp.signIn("club", "+12025551632", "Cy Friend");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551631", "Dot Host");
        Club.join(activity, merchantId);

        // no chats yet: the contacts (414)
        StaffTest.contacts(new String[]{"Cy Friend", "+1 202 555 1632"});
        activity.findViewById(R.id.button_invite).performClick();
        // The friend is picked on the contacts screen because no chat exists yet.
        StaffTest.click(activity, "Cy Friend");
        AppHost.waitUntil("sent", () -> Club.dialog(activity) != null
                && Club.texts(Club.dialog(activity)).contains("The invitation has been sent"));
        Club.dialog(activity).findViewById(R.id.bt_ok).performClick();
        // The invitation arrives as an incoming transfer of the friend, and its balance change of
        // 0 shows it carries no money.
        JsonNode invitation = friend.call("GET", "/auth/user/transfers/in?filter_status=null", null).get(0);
        assertEquals(0, invitation.get("balanceChange").asLong());

        // a typed phone (415) with no customer: the merchant's link is offered for sharing
        activity.findViewById(R.id.button_invite).performClick();
        // A second invitation goes to the same friend and its dialog is closed before the phone
        // screen is opened from the contacts.
        StaffTest.click(activity, "Cy Friend");
        AppHost.waitUntil("sent", () -> Club.dialog(activity) != null);
        Club.dialog(activity).findViewById(R.id.bt_ok).performClick();
        activity.findViewById(R.id.button_invite).performClick();
        // The phone button exists only once the contacts screen is shown.
        AppHost.waitUntil("the contacts", () -> activity.findViewById(R.id.button_phone_number) != null);
        activity.findViewById(R.id.button_phone_number).performClick();
        AppHost.waitUntil("the phone screen", () -> AppHost.screen(activity) instanceof InvitePhoneNumberFragment);
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("2025551699");
        // Settling lets the typed number reach the screen before the done action reads it.
        AppHost.settle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // No customer has this number, so the dialog offers to share the link instead of sending
        // an invitation.
        AppHost.waitUntil("the offer", () -> Club.dialog(activity) != null);
        Club.dialog(activity).findViewById(R.id.bt_yes).performClick();
        // The started activity is a chooser; the share intent it wraps sits in EXTRA_INTENT, and
        // its text must end with the merchant's link.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://csc.example/merchant/" + merchantId));

        // the friend's app: the invitation, taken, opens the merchant
        SKDActivity friendApp = AppHost.signIn(Product.CLUB, "2025551632", "Cy Friend");
        // The friend's activity signs in on its own, and settling lets the pending invitation load
        // before its dialog is awaited.
        AppHost.settle();
        AppHost.waitUntil("the invitation", () -> Club.dialog(friendApp) != null
                && Club.texts(Club.dialog(friendApp)).contains("You have been invited"));
        Club.dialog(friendApp).findViewById(R.id.bt_ok).performClick();
        // After the invitation is taken, advancing the main looper's clock by 400 ms lets work
        // posted with a delay run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(friendApp) instanceof CustomerMerchantFragment);
        // The stored client session now belongs to the invited merchant, so taking the invitation
        // joined it.
        assertEquals(merchantId, Storage.getInstance().getClientSession().merchant.id);
    }

    @Test
    public void aFriendFromTheRecentChatsIsInvited() throws Exception {
        OtherApp pro = OtherApp.signIn("pro", "+12025551642", "Pat Owner");
        String merchantId = Club.merchant(pro, "Noodle Bar", "");
        OtherApp me = OtherApp.signIn("club", "+12025551643", "Eli Host");
        OtherApp friend = OtherApp.signIn("club", "+12025551644", "Flo Friend");
        SKDActivity activity = AppHost.signIn(Product.CLUB, "2025551643", "Eli Host");
        // Club.chat creates a personal chat from the friend, shows it in the app and returns to
        // the main screen; that chat is what makes the invite button show recent chats.
        Club.chat(activity, friend, me);
        Club.join(activity, merchantId);

        // a chat is there: the recent chats (413)
        activity.findViewById(R.id.button_invite).performClick();
        AppHost.waitUntil("the recent chats", () -> AppHost.screen(activity) instanceof InviteChatsFragment);
        StaffTest.click(activity, "Flo Friend");
        AppHost.waitUntil("sent", () -> Club.dialog(activity) != null
                && Club.texts(Club.dialog(activity)).contains("The invitation has been sent"));
        JsonNode invitation = friend.call("GET", "/auth/user/transfers/in?filter_status=null", null).get(0);
        assertEquals(0, invitation.get("balanceChange").asLong());
        // senderName is the name the inviter signed in with through the activity.
        assertEquals("Eli Host", invitation.get("senderName").asText());
    }
}
