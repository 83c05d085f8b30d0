package com.cynovel.citynet.skd.fragment.chat.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.Product;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.barcode.BarcodeScannerFragment;
import com.cynovel.citynet.skd.fragment.chat.SupportChatTest;
import com.cynovel.citynet.skd.fragment.customer.CustomerMerchantFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A customer's chat with a merchant (403, from 402 in CLUB) and the merchant's chats in PRO: the
 * feed (120), the club (122) and web (123) lists, a chat with a client (121) and the staff chat
 * (124). Each side's app gets `skdChat` when the other writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class MerchantChatsTest {

    @Test
    public void customerWritesToAMerchantAndItsStaffAnswer() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551520", "Olga Stone");
        String merchantId = merchant(owner, "Tea House");

        // the customer, in CLUB: 402 of the merchant, its chat button, then 403
        SKDActivity club = AppHost.signIn(Product.CLUB, "2025551521", "Cory Dale");
        join(club, merchantId);
        RecyclerView list = AppHost.screen(club).getView().findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitUntil("the chat button", () -> list.findViewById(R.id.button_chat) != null);
        list.findViewById(R.id.button_chat).performClick();
        AppHost.waitUntil("the chat with the merchant", () -> AppHost.screen(club) instanceof ChatMerchantClubFragment);
        // 403 is a personal chat: no greeting
        assertEquals(Arrays.asList(SupportChatTest.NO_MESSAGES), SupportChatTest.emptyViews(club));
        SupportChatTest.send(club, "Do you have oolong?");
        JsonNode chat = SupportChatTest.waitFor("the chat among the merchant's club chats", () -> {
            JsonNode chats = owner.call("GET", "/merchant/" + merchantId + "/chats/club", null);
            return chats.size() == 1 && chats.get(0).get("totalMessages").asInt() == 1 ? chats.get(0) : null;
        });
        String chatId = chat.get("id").asText();
        assertEquals("Do you have oolong?", chat.get("lastMessage").get("data").asText());
        // the owner answers from another app: the customer's app gets `skdChat` and shows it
        write(owner, chatId, "Yes, three kinds");
        AppHost.waitUntil("the answer in 403", () -> showsMessage(club, "Yes, three kinds"));
        SupportChatTest.lastMessageInView(club);

        // the owner, in PRO: the merchant, its chats (120), the club chat (121)
        SKDActivity pro = AppHost.signIn("pro", "2025551520", "Olga Stone");
        openMerchant(pro, "Tea House");
        pro.findViewById(R.id.button_chat_clients).performClick();
        AppHost.waitUntil("the chat feed", () -> AppHost.screen(pro) instanceof ChatsMerchantFragment);
        tap(pro, "Cory Dale");
        AppHost.waitUntil("the client's messages in 121", () -> AppHost.screen(pro) instanceof ChatMerchantProFragment
                && shows(pro, "Do you have oolong?") && showsMessage(pro, "Yes, three kinds"));
        SupportChatTest.send(pro, "Come over today");
        OtherApp customer = OtherApp.signIn("club", "+12025551521", "Cory Dale");
        SupportChatTest.waitFor("the answer on the server", () -> messages(customer, chatId).size() == 3);
        assertEquals("Come over today", messages(customer, chatId).get(0).get("data").asText());
        // the customer writes from another app: the staff's app gets `skdChat` and shows it
        write(customer, chatId, "On my way");
        AppHost.waitUntil("the customer's message in 121", () -> showsMessage(pro, "On my way"));
    }

    @Test
    public void merchantFeedListsStaffClubAndWebChats() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551522", "Pia North");
        String merchantId = merchant(owner, "Book Nook");
        for (int i = 0; i < 3; i++) {
            OtherApp customer = OtherApp.signIn("club", "+1202555153" + i, "Club Guest " + i);
            write(customer, customer.call("GET", "/auth/user/merchant/" + merchantId + "/chat", null)
                    .get("id").asText(), "From the club " + i);
            OtherApp web = OtherApp.signIn("web", "+1202555154" + i, "Web Guest " + i);
            write(web, web.call("GET", "/auth/user/merchant/" + merchantId + "/chat", null)
                    .get("id").asText(), "From the web " + i);
        }

        SKDActivity pro = AppHost.signIn("pro", "2025551522", "Pia North");
        openMerchant(pro, "Book Nook");
        // the staff chat (124): the owner writes in it
        // the button opens the staff chat once the merchant's screen has it
        AppHost.waitUntil("the staff chat", () -> {
            if (AppHost.screen(pro) instanceof MerchantProFragment) {
                pro.findViewById(R.id.button_chat_company).performClick();
                AppHost.settle();
            }
            return AppHost.screen(pro) instanceof ChatMerchantStaffFragment;
        });
        SupportChatTest.send(pro, "Stock-taking on Monday");
        String staffChat = owner.call("GET", "/merchant/" + merchantId + "/chat", null).get("id").asText();
        SupportChatTest.waitFor("the staff message", () -> messages(owner, staffChat).size() == 1);
        pro.doBack();

        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
        pro.findViewById(R.id.button_chat_clients).performClick();
        AppHost.waitUntil("the feed's sections", () -> AppHost.screen(pro) instanceof ChatsMerchantFragment
                && shows(pro, "Company chat") && shows(pro, "Stock-taking on Monday") && shows(pro, "Club chats"));
        // two of each kind, newest first, each with a link to the whole list
        assertTrue(shows(pro, "Club Guest 2") && shows(pro, "Club Guest 1") && !shows(pro, "Club Guest 0"));
        tap(pro, "More chats");
        AppHost.waitUntil("the club chats", () -> AppHost.screen(pro) instanceof ChatsClubFragment
                && shows(pro, "Club Guest 0") && shows(pro, "Club Guest 2"));
        assertTrue(!shows(pro, "Web Guest 0"));
        pro.doBack();
        AppHost.waitUntil("the feed", () -> AppHost.screen(pro) instanceof ChatsMerchantFragment);
        AppHost.waitUntil("the web section", () -> showsMessage(pro, "Web chats") && shows(pro, "Web Guest 2"));
        assertTrue(!shows(pro, "Web Guest 0"));
        tapNth(pro, "More chats", 1);
        AppHost.waitUntil("the web chats", () -> AppHost.screen(pro) instanceof ChatsWebFragment
                && shows(pro, "Web Guest 0") && shows(pro, "Web Guest 2"));
        assertTrue(!shows(pro, "Club Guest 0"));
        tap(pro, "Web Guest 0");
        AppHost.waitUntil("the web chat in 121", () -> AppHost.screen(pro) instanceof ChatMerchantProFragment
                && shows(pro, "From the web 0"));
    }

    @Test
    public void unreadCountsGoDownAsTheStaffReadTheChats() throws Exception {
        OtherApp owner = OtherApp.signIn("pro", "+12025551524", "Rex Baker");
        String merchantId = merchant(owner, "Sun Bakery");
        OtherApp customer = OtherApp.signIn("club", "+12025551525", "Cid Guest");
        String chatId = customer.call("GET", "/auth/user/merchant/" + merchantId + "/chat", null).get("id").asText();
        write(customer, chatId, "Fresh bread today?");
        write(customer, chatId, "And rolls?");
        assertEquals("2/0", counters(owner, merchantId));

        // the merchants (115), the merchant (152) and its feed (120) show two unread
        SKDActivity pro = AppHost.signIn("pro", "2025551524", "Rex Baker");
        pro.findViewById(R.id.menu_my_merchants).performClick();
        AppHost.waitUntil("two unread on the merchant's row", () -> "2".equals(counterBeside(pro, "Sun Bakery")));
        tap(pro, "Sun Bakery");
        AppHost.waitUntil("two unread client messages", () -> AppHost.screen(pro) instanceof MerchantProFragment
                && "2".equals(counterOf(pro, R.id.tv_chats_counter)));
        pro.findViewById(R.id.button_chat_clients).performClick();
        AppHost.waitUntil("two unread in the feed", () -> AppHost.screen(pro) instanceof ChatsMerchantFragment
                && "2".equals(counterBeside(pro, "Cid Guest")));

        // read in 121: the server's counters follow, and the screens' counts go
        tap(pro, "Cid Guest");
        AppHost.waitUntil("the chat", () -> AppHost.screen(pro) instanceof ChatMerchantProFragment
                && showsMessage(pro, "And rolls?"));
        SupportChatTest.waitFor("the read count", () -> "2/2".equals(counters(owner, merchantId)));
        pro.doBack();
        AppHost.waitUntil("none unread in the feed", () -> AppHost.screen(pro) instanceof ChatsMerchantFragment
                && shows(pro, "Cid Guest") && counterBeside(pro, "Cid Guest") == null);
        pro.doBack();
        AppHost.waitUntil("no unread client messages", () -> AppHost.screen(pro) instanceof MerchantProFragment
                && counterOf(pro, R.id.tv_chats_counter) == null);
        // the customer's own summary counts the merchant chat, all read by its writer
        JsonNode summary = customer.call("GET", "/chats/counters/summary", null);
        assertEquals(2, summary.get("merchantTotalMessages").asInt());
        assertEquals(2, summary.get("merchantRead").asInt());
    }

    /** The merchant's unread counter for this staff member, "all/read", as the server gives it. */
    public static String counters(OtherApp staff, String merchantId) throws Exception {
        JsonNode c = staff.call("POST", "/merchant/chats/counters/filtered", "{\"merchants\":[\"" + merchantId + "\"]}");
        return c.size() == 0 ? "none" : c.get(0).get("allMessages").asInt() + "/" + c.get(0).get("readMessages").asInt();
    }

    /** The counter shown in the row of this text, null when hidden. */
    public static String counterBeside(SKDActivity activity, String text) {
        List<View> found = new ArrayList<>();
        if (AppHost.screen(activity) == null || AppHost.screen(activity).getView() == null)
            return null;
        find(AppHost.screen(activity).getView(), text, found);
        if (found.isEmpty())
            return null;
        View v = found.get(0);
        while (v.getParent() instanceof View && v.findViewById(R.id.tv_chat_counter) == null)
            v = (View) v.getParent();
        TextView counter = v.findViewById(R.id.tv_chat_counter);
        return counter != null && counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
    }

    static String counterOf(SKDActivity activity, int id) {
        View v = AppHost.screen(activity).getView().findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** A merchant of the PRO user, made as the PRO app's create screen sends it. */
    public static String merchant(OtherApp pro, String name) throws Exception {
        return pro.call("POST", "/merchant", "{\"name\":[{\"language\":\"en\",\"value\":\"" + name
                + "\"}],\"coupons\":[],\"merchantCurrency\":\"dollar\"}").get("id").asText();
    }

    /** Opens the merchant's screen (152) from the drawer's list of the user's merchants (115). */
    static void openMerchant(SKDActivity pro, String name) {
        pro.findViewById(R.id.menu_my_merchants).performClick();
        tap(pro, name);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(pro) instanceof MerchantProFragment);
    }

    /** Joins the merchant by scanning its QR (the camera's part) and waits for its screen 402. */
    public static void join(SKDActivity activity, String merchantId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.button_add_place).performClick();
        AppHost.waitUntil("the scanner", () -> AppHost.screen(activity) instanceof BarcodeScannerFragment);
        ((BarcodeScannerFragment) AppHost.screen(activity)).onBarcodesDecoded("https://scan.example/merchant/" + merchantId);
        AppHost.waitUntil("the merchant's screen", () -> AppHost.screen(activity) instanceof CustomerMerchantFragment);
        AppHost.settle();
    }

    public static void write(OtherApp app, String chatId, String text) throws Exception {
        app.call("POST", "/message/" + chatId, "{\"type\":\"TEXT\",\"data\":\"" + text + "\"}");
    }

    /** The chat's messages as the server gives them to this user, newest first. */
    public static JsonNode messages(OtherApp app, String chatId) throws Exception {
        return app.call("GET", "/messages/" + chatId + "?sort=whenUpdated&direction=desc", null);
    }

    public static boolean shows(SKDActivity activity, String text) {
        return AppHost.screen(activity) != null && AppHost.screen(activity).getView() != null
                && AppHost.texts(AppHost.screen(activity).getView()).contains(text);
    }

    /** Whether the chat on screen shows this message, scrolled to the newest as its user would. */
    public static boolean showsMessage(SKDActivity activity, String text) {
        if (AppHost.screen(activity) == null || AppHost.screen(activity).getView() == null)
            return false;
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0)
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return shows(activity, text);
    }

    /** Taps the row that shows this text: its nearest clickable view, or its item in a list view. */
    public static void tap(SKDActivity activity, String text) {
        tapNth(activity, text, 0);
    }

    static void tapNth(SKDActivity activity, String text, int n) {
        List<View> found = new ArrayList<>();
        AppHost.waitUntil("'" + text + "' on screen", () -> {
            found.clear();
            if (AppHost.screen(activity) != null && AppHost.screen(activity).getView() != null)
                find(AppHost.screen(activity).getView(), text, found);
            return found.size() > n;
        });
        View v = found.get(n);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void find(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
            out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), text, out);
    }
}
