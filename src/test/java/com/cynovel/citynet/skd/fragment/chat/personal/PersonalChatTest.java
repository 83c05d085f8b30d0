/*
 * Robolectric tests of personal chats that drive the app's screens through AppHost while the other
 * users are played by OtherApp over HTTP. The first test starts a chat by typing a phone, then
 * checks the messages on both sides, the unread count on the chat list and that a `skdChat`
 * notification intent opens the chat. The second starts a chat from a device contact, after two
 * other users have written first, and checks the feed's newest two chats and the full list's
 * counters. Two helpers find the feed's visible "more" button and tap toolbar actions.
 */
package com.cynovel.citynet.skd.fragment.chat.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.cynovel.citynet.skd.fragment.chat.SupportChatTest;
import com.cynovel.citynet.skd.fragment.chat.merchant.MerchantChatsTest;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;
import com.cynovel.citynet.skd.fragment.staff.StaffTest;
import com.cynovel.citynet.skd.widget.PhoneNumber;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Personal chats: started with a typed phone (142, 116, 117) or a contact (116), messages both ways
 * in 119 with the `skdChat` push, the lists of chats (142, 118) with unread counts, and the
 * notification's tap.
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
        // The chat's id is read from the open screen's arguments. Later it is matched against
        // Bob's server view, used for his replies and put into the notification intent.
        String chatId = AppHost.screen(a).getArguments().getString("ARG_ID");
        // a personal chat has no greeting
        assertEquals(Arrays.asList(SupportChatTest.NO_MESSAGES), SupportChatTest.emptyViews(a));

        SupportChatTest.send(a, "Lunch at noon?");
        // The lambda yields the chat only once Bob has exactly one private chat holding one
        // message, and null before then. So a wait that ends early cannot hand back a chat without
        // Amy's message.
        JsonNode chat = SupportChatTest.waitFor("the chat among Bob's", () -> {
            JsonNode chats = bob.call("GET", "/auth/user/chats/private", null);
            return chats.size() == 1 && chats.get(0).get("totalMessages").asInt() == 1 ? chats.get(0) : null;
        });
        assertEquals(chatId, chat.get("id").asText());
        assertEquals("Lunch at noon?", chat.get("lastMessage").get("data").asText());
        MerchantChatsTest.write(bob, chatId, "Sure, where?");
        AppHost.waitUntil("Bob's answer", () -> MerchantChatsTest.showsMessage(a, "Sure, where?"));
        SupportChatTest.lastMessageInView(a);

        // back on the list (142): the chat with its unread count once Bob writes again
        a.doBack();
        AppHost.waitUntil("the chats", () -> AppHost.screen(a) instanceof ChatsPersonalMerchantsFragment
                && MerchantChatsTest.shows(a, "Bob Reed"));
        // This message arrives while Amy is on the list, so it stays unread and must show as the
        // last message with a count of 1.
        MerchantChatsTest.write(bob, chatId, "The corner cafe");
        AppHost.waitUntil("the unread count", () -> MerchantChatsTest.shows(a, "The corner cafe")
                && MerchantChatsTest.shows(a, "1"));

        // the `skdChat` notification's tap opens the chat
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SKDActivity.class)
                .putExtra("change", "skdChat").putExtra("chatID", chatId);
        // A fresh activity is built from the same extras that the notification's tap would carry,
        // so the chat opens straight from the intent, without the chat list.
        SKDActivity opened = Robolectric.buildActivity(SKDActivity.class, tap).setup().get();
        AppHost.waitUntil("the chat from the notification", () -> AppHost.screen(opened) instanceof ChatPersonalFragment
                && MerchantChatsTest.showsMessage(opened, "The corner cafe"));
        assertTrue(MerchantChatsTest.shows(opened, "Bob Reed"));
    }

    @Test
    public void personalChatWithAContactAndTheListOfChats() throws Exception {
        OtherApp gia = OtherApp.signIn("pro", "+12025551512", "Gia Lane");
        OtherApp dan = OtherApp.signIn("pro", "+12025551513", "Dan Reed");
        MerchantChatsTest.merchant(gia, "Gia Shop");
        // Eve and then Fin each open a private chat with Gia and write before Gia signs in. Their
        // messages are therefore unread for her, and Fin's is newer than Eve's.
        for (String[] other : new String[][]{{"+12025551514", "Eve Stone"}, {"+12025551515", "Fin Hale"}}) {
            OtherApp app = OtherApp.signIn("pro", other[0], other[1]);
            String id = app.call("POST", "/auth/user/chat/private", "{\"users\":[\"" + gia.userId + "\"]}").get("id").asText();
            MerchantChatsTest.write(app, id, "Hello from " + other[1]);
        }
        // Dan's device contact holds his number in spaced, formatted form, so tapping the contact
        // has to map it onto his account.
        StaffTest.contacts(new String[]{"Dan Reed", "+1 202 555 1513"});

        SKDActivity a = AppHost.signIn("pro", "2025551512", "Gia Lane");
        a.findViewById(R.id.menu_chats).performClick();
        AppHost.waitUntil("the chats", () -> AppHost.screen(a) instanceof ChatsPersonalMerchantsFragment);
        menu(a, R.id.action_invite);
        MerchantChatsTest.tap(a, "Dan Reed");
        AppHost.waitUntil("the chat with Dan", () -> AppHost.screen(a) instanceof ChatPersonalFragment
                && MerchantChatsTest.shows(a, "Dan Reed"));
        SupportChatTest.send(a, "Hi Dan");
        SupportChatTest.waitFor("the chat among Dan's", () -> dan.call("GET", "/auth/user/chats/private", null).size() == 1);

        // the main screen's feed shows two chats and the way to all of them (118)
        a.findViewById(R.id.menu_my_merchants).performClick();
        AppHost.waitUntil("the merchants", () -> AppHost.screen(a) instanceof MerchantsFragment);
        AppHost.screen(a).getView().findViewById(R.id.button_places).performClick();
        AppHost.waitUntil("the main screen", () -> AppHost.screen(a) instanceof ProFeedFragment);
        // "Hi Dan" is written last and Fin's message after Eve's, so the newest two are Dan's and
        // Fin's, and Eve's chat is left to the full list.
        AppHost.waitUntil("the newest two chats", () -> MerchantChatsTest.shows(a, "Hi Dan")
                && MerchantChatsTest.shows(a, "Hello from Fin Hale") && !MerchantChatsTest.shows(a, "Hello from Eve Stone"));
        moreButton(AppHost.screen(a).getView()).performClick();
        // Each chat that another user opened has an unread count of 1. Dan's chat holds only Gia's
        // own message, so it is checked by name and text alone.
        AppHost.waitUntil("the chats with their unread counts", () -> AppHost.screen(a) instanceof ChatsPersonalFragment
                && MerchantChatsTest.shows(a, "Dan Reed") && MerchantChatsTest.shows(a, "Hi Dan")
                && "1".equals(MerchantChatsTest.counterBeside(a, "Hello from Eve Stone"))
                && "1".equals(MerchantChatsTest.counterBeside(a, "Hello from Fin Hale")));
        MerchantChatsTest.tap(a, "Hello from Eve Stone");
        AppHost.waitUntil("Eve's chat", () -> AppHost.screen(a) instanceof ChatPersonalFragment
                && MerchantChatsTest.showsMessage(a, "Hello from Eve Stone"));
    }

    /** The feed's visible "more" button. */
    static View moreButton(View view) {
        // A view that is not visible is dropped together with its whole subtree, so a button_more
        // inside a hidden parent is never returned.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view.getId() == R.id.button_more)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = moreButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps a toolbar action of the current screen. */
    static void menu(SKDActivity a, int id) {
        // The current screen's view must contain a toolbar with the action in its menu. The action
        // is run directly through the menu, not through a drawn menu item.
        Toolbar toolbar = AppHost.screen(a).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        // Settling lets the screen change that the action starts go through before the caller
        // waits on the next screen.
        AppHost.settle();
    }
}
