package com.cynovel.citynet.skd.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.chat.merchant.ChatMerchantClubFragment;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatsTest;
import com.fasterxml.jackson.databind.JsonNode;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the chats rest on: who sees which chat (support, personal, a merchant's club and staff
 * chats), the staff chat from the time a member joined with its counters, and a chat of a merchant
 * that is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ChatRulesTest {

    @Test
    public void eachChatIsSeenOnlyByItsPeopleAndTheMerchantsStaff() throws Exception {
        OtherApp amy = OtherApp.signIn("pro", "+12025551550", "Amy One");
        OtherApp ben = OtherApp.signIn("pro", "+12025551551", "Ben Two");
        OtherApp cal = OtherApp.signIn("pro", "+12025551552", "Cal Three");

        // support: the owner and the supporters only
        String support = amy.call("POST", "/ars/chat", null).get("id").asText();
        amy.call("POST", "/ars/message/" + support, "{\"type\":\"TEXT\",\"data\":\"Help\"}");
        cal.expect(404, "POST", "/ars/message/" + support, "{\"type\":\"TEXT\",\"data\":\"Hi\"}");
        cal.expect(404, "GET", "/ars/messages/" + support, null);
        cal.expect(402, "GET", "/ars/chats/queue", null);
        amy.expect(400, "POST", "/ars/message/" + support, "{\"type\":\"TEXT\",\"data\":\" \"}");

        // personal: the same two people get the same chat back, and a third sees none of it
        String personal = amy.call("POST", "/auth/user/chat/private", "{\"users\":[\"" + ben.userId + "\"]}").get("id").asText();
        assertEquals(personal, ben.call("POST", "/auth/user/chat/private", "{\"users\":[\"" + amy.userId + "\"]}").get("id").asText());
        MerchantChatsTest.write(ben, personal, "Hi Amy");
        cal.expect(404, "GET", "/chat/" + personal, null);
        cal.expect(404, "GET", "/messages/" + personal, null);
        cal.expect(404, "POST", "/message/" + personal, "{\"type\":\"TEXT\",\"data\":\"Hi\"}");
        assertEquals(0, cal.call("GET", "/auth/user/chats/private", null).size());
        assertEquals(1, amy.call("GET", "/auth/user/chats/private", null).size());
        amy.expect(404, "POST", "/auth/user/chat/private", "{\"users\":[\"no-such-user\"]}");

        // a merchant's chats: its staff see them, others get no list and no chat
        String merchant = MerchantChatsTest.merchant(amy, "Green Shop");
        String club = ben.call("GET", "/auth/user/merchant/" + merchant + "/chat", null).get("id").asText();
        assertEquals(club, ben.call("GET", "/auth/user/merchant/" + merchant + "/chat", null).get("id").asText());
        MerchantChatsTest.write(ben, club, "Open on Sunday?");
        assertEquals(club, amy.call("GET", "/merchant/" + merchant + "/chats/other", null).get(0).get("id").asText());
        assertEquals(0, amy.call("GET", "/merchant/" + merchant + "/chats/club", null).size());
        cal.expect(402, "GET", "/merchant/" + merchant + "/chats/other", null);
        cal.expect(402, "GET", "/merchant/" + merchant + "/chat", null);
        cal.expect(404, "GET", "/chat/" + club, null);
        assertEquals("none", MerchantChatsTest.counters(cal, merchant));
        // a customer's chats are not their personal ones
        assertEquals(1, ben.call("GET", "/auth/user/chats/private", null).size());
        assertEquals(1, ben.call("GET", "/auth/user/merchant/chats", null).size());
        assertEquals(2, ben.call("GET", "/auth/user/chats", null).size());
    }

    @Test
    public void theStaffChatShowsAMemberTheMessagesFromTheTimeTheyJoined() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551553", "Dora Owner");
        OtherApp clerk = OtherApp.signIn("pro", "+12025551554", "Eli Clerk");
        String merchant = MerchantChatsTest.merchant(owner, "Blue Shop");
        String staff = owner.call("GET", "/merchant/" + merchant + "/chat", null).get("id").asText();
        MerchantChatsTest.write(owner, staff, "Before Eli came");
        Thread.sleep(5);
        owner.call("POST", "/merchant/" + merchant + "/user/" + clerk.userId, null);
        Thread.sleep(5);
        MerchantChatsTest.write(owner, staff, "Welcome, Eli");

        assertEquals(staff, clerk.call("GET", "/merchant/" + merchant + "/chat", null).get("id").asText());
        JsonNode seen = MerchantChatsTest.messages(clerk, staff);
        assertEquals(1, seen.size());
        assertEquals("Welcome, Eli", seen.get(0).get("data").asText());
        assertEquals(2, MerchantChatsTest.messages(owner, staff).size());
        // counted from joining: one unread for the clerk, none for the owner who wrote both
        assertEquals("1/0", MerchantChatsTest.counters(clerk, merchant));
        assertEquals("2/2", MerchantChatsTest.counters(owner, merchant));
        MerchantChatsTest.write(clerk, staff, "Thanks");
        assertEquals("2/2", MerchantChatsTest.counters(clerk, merchant));
        assertEquals("3/2", MerchantChatsTest.counters(owner, merchant));
        clerk.call("POST", "/chat/" + staff + "/counter", "{\"read\":99}");
        assertEquals("2/2", MerchantChatsTest.counters(clerk, merchant));
    }

    @Test
    public void aChatOfAMerchantThatIsGoneTakesNoMoreMessages() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551555", "Fay Owner");
        String merchant = MerchantChatsTest.merchant(owner, "Gone Shop");
        SKDActivity club = AppHost.signIn(Product.CLUB, "2025551556", "Gus Guest");
        MerchantChatsTest.join(club, merchant);
        RecyclerView list = AppHost.screen(club).getView().findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitUntil("the chat button", () -> list.findViewById(R.id.button_chat) != null);
        list.findViewById(R.id.button_chat).performClick();
        AppHost.waitUntil("the chat with the merchant", () -> AppHost.screen(club) instanceof ChatMerchantClubFragment);
        SupportChatTest.send(club, "Still open?");
        AppHost.waitUntil("the message sent", () -> MerchantChatsTest.showsMessage(club, "Still open?"));

        owner.call("DELETE", "/merchant/" + merchant, null);
        SupportChatTest.send(club, "Hello?");
        AppHost.waitUntil("the code's message", () -> club.getString(R.string.chat_error_merchant_deleted)
                .equals(ShadowToast.getTextOfLatestToast()));
        AppHost.waitUntil("the unsent message removed", () -> !MerchantChatsTest.showsMessage(club, "Hello?"));
        assertTrue(MerchantChatsTest.showsMessage(club, "Still open?"));
        // and no new chat with it
        OtherApp guest = OtherApp.signIn("club", "+12025551556", "Gus Guest");
        guest.expect(404, "GET", "/auth/user/merchant/" + merchant + "/chat", null);
        assertNotEquals(0, guest.call("GET", "/auth/user/merchant/chats", null).size());
    }
}
