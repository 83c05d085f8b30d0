package com.cynovel.citynet.skd.fragment.chat.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.chat.SupportChatTest;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatsTest;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Personal chats: started with a typed phone (142, 116, 117), messages both ways in 119 with the
 * `skdChat` push, the list of chats (142) with its unread count, and the notification's tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class PersonalChatTest {

    @Test
    public void personalChatWithATypedPhoneGoesBothWays() throws Exception {
        OtherApp bob = OtherApp.signIn("pro", "+12025551511", "Bob Reed");
        SKDActivity a = AppHost.signIn("pro", "2025551510", "Amy Lord");
        a.findViewById(R.id.menu_chats).performClick();
        AppHost.waitUntil("the chats", () -> AppHost.screen(a) instanceof ChatsPersonalMerchantsFragment);
        menu(a, R.id.action_invite);
        AppHost.waitUntil("the contacts", () -> AppHost.screen(a) instanceof ChatContactsFragment);
        a.findViewById(R.id.button_phone_number).performClick();
        AppHost.waitUntil("the phone screen", () -> AppHost.screen(a) instanceof ChatPhoneNumberFragment);
        ((PhoneNumber) a.findViewById(R.id.phone_number)).getEdPhoneNumber().setText("2025551511");
        menu(a, R.id.action_done);
        AppHost.waitUntil("the chat with Bob", () -> AppHost.screen(a) instanceof ChatPersonalFragment
                && MerchantChatsTest.shows(a, "Bob Reed"));
        String chatId = AppHost.screen(a).getArguments().getString("ARG_ID");

        SupportChatTest.send(a, "Lunch at noon?");
        JsonNode chat = SupportChatTest.waitFor("the chat among Bob's", () -> {
            JsonNode chats = bob.call("GET", "/auth/user/chats/private", null);
            return chats.size() == 1 && chats.get(0).get("totalMessages").asInt() == 1 ? chats.get(0) : null;
        });
        assertEquals(chatId, chat.get("id").asText());
        assertEquals("Lunch at noon?", chat.get("lastMessage").get("data").asText());
        MerchantChatsTest.write(bob, chatId, "Sure, where?");
        AppHost.waitUntil("Bob's answer", () -> MerchantChatsTest.showsMessage(a, "Sure, where?"));

        // back on the list (142): the chat with its unread count once Bob writes again
        a.doBack();
        AppHost.waitUntil("the chats", () -> AppHost.screen(a) instanceof ChatsPersonalMerchantsFragment
                && MerchantChatsTest.shows(a, "Bob Reed"));
        MerchantChatsTest.write(bob, chatId, "The corner cafe");
        AppHost.waitUntil("the unread count", () -> MerchantChatsTest.shows(a, "The corner cafe")
                && MerchantChatsTest.shows(a, "1"));

        // the `skdChat` notification's tap opens the chat
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SKDActivity.class)
                .putExtra("change", "skdChat").putExtra("chatID", chatId);
        SKDActivity opened = Robolectric.buildActivity(SKDActivity.class, tap).setup().get();
        AppHost.waitUntil("the chat from the notification", () -> AppHost.screen(opened) instanceof ChatPersonalFragment
                && MerchantChatsTest.showsMessage(opened, "The corner cafe"));
        assertTrue(MerchantChatsTest.shows(opened, "Bob Reed"));
    }

    /** Taps a toolbar action of the current screen. */
    static void menu(SKDActivity a, int id) {
        Toolbar toolbar = AppHost.screen(a).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        AppHost.settle();
    }
}
