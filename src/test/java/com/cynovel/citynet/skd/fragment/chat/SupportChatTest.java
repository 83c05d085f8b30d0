package com.cynovel.citynet.skd.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.MoreFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.SkdServer;

/**
 * The support chat (70) from the drawer, the supporters' queue (102) and chat (103), a chat image
 * full size (114), and the `chat` push and its notification's tap. The supporter role is ARS's:
 * the server gives it to the supporter's phone, as ARS's administration does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class SupportChatTest {

    @Test
    public void userWritesToSupportSendsAnImageAndSeesTheAnswer() throws Exception {
        OtherApp supporter = supporter("+12025551501", "Sam Help");
        SKDActivity activity = AppHost.signIn("pro", "2025551502", "Ula Ray");
        activity.findViewById(R.id.menu_chat).performClick();
        AppHost.waitUntil("the support chat", () -> AppHost.screen(activity) instanceof ChatFragment);
        assertEquals(Arrays.asList(GREETING, NO_MESSAGES), emptyViews(activity));

        // an empty message is not sent: only the attach button shows, and send does nothing
        assertEquals(View.GONE, activity.findViewById(R.id.button_send).getVisibility());
        activity.findViewById(R.id.button_send).performClick();
        send(activity, "My card is not shown");
        JsonNode chat = waitFor("the chat in the queue", () -> queued(supporter, "My card is not shown"));
        String chatId = chat.get("id").asText();
        assertEquals(1, chat.get("totalMessages").asInt());
        assertEquals("USER", chat.get("status").asText());

        pickImage(activity);
        waitFor("the image on the server", () -> messages(supporter, chatId).size() == 2);
        JsonNode image = messages(supporter, chatId).get(0);
        assertEquals("IMAGE", image.get("type").asText());
        assertTrue(image.get("data").asText().matches("[-0-9a-f]+,40:20"));

        // the supporter's answer comes with the `chat` push and shows in the open chat
        supporter.call("POST", "/ars/message/" + chatId, "{\"type\":\"TEXT\",\"data\":\"Which merchant?\"}");
        AppHost.waitUntil("the answer", () -> AppHost.texts(AppHost.screen(activity).getView()).contains("Which merchant?"));
        assertTrue(AppHost.texts(AppHost.screen(activity).getView()).contains("My card is not shown"));
        lastMessageInView(activity);

        // tapping the `chat` notification opens the user's support chat
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SKDActivity.class)
                .putExtra("change", "chat").putExtra("chatID", chatId);
        SKDActivity opened = Robolectric.buildActivity(SKDActivity.class, tap).setup().get();
        AppHost.waitUntil("the support chat", () -> AppHost.screen(opened) instanceof ChatFragment
                && !(AppHost.screen(opened) instanceof ChatAdminFragment)
                && AppHost.texts(AppHost.screen(opened).getView()).contains("Which merchant?"));
    }

    @Test
    public void supporterAnswersFromTheQueueAndTheNotificationOpensTheChat() throws Exception {
        OtherApp user = OtherApp.signIn("club", "+12025551503", "Vic Lane");
        String chatId = user.call("POST", "/ars/chat", null).get("id").asText();
        user.call("POST", "/ars/message/" + chatId, "{\"type\":\"TEXT\",\"data\":\"Where are my bonuses?\"}");
        supporter("+12025551504", "Tom Help");

        SKDActivity activity = AppHost.signIn("pro", "2025551504", "Tom Help");
        activity.findViewById(R.id.menu_chat).performClick();
        AppHost.waitUntil("the queue", () -> AppHost.screen(activity) instanceof AdminChatsFragment
                && AppHost.texts(AppHost.screen(activity).getView()).contains("Where are my bonuses?"));
        View row = AppHost.screen(activity).getView().findViewById(R.id.list);
        ((RecyclerView) row).getChildAt(0).findViewById(R.id.layout_main).performClick();
        AppHost.waitUntil("the user's message in 103", () -> AppHost.screen(activity) instanceof ChatAdminFragment
                && AppHost.texts(AppHost.screen(activity).getView()).contains("Where are my bonuses?"));
        send(activity, "They come tomorrow");
        waitFor("the answer on the server", () -> messages(user, chatId).size() == 2);
        JsonNode answer = messages(user, chatId).get(0);
        assertEquals("They come tomorrow", answer.get("data").asText());
        assertTrue(answer.get("admin").asBoolean());

        // tapping the `chat` notification opens the supporter's chat screen
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SKDActivity.class)
                .putExtra("change", "chat").putExtra("chatID", chatId);
        SKDActivity opened = Robolectric.buildActivity(SKDActivity.class, tap).setup().get();
        AppHost.settle();
        assertTrue(AppHost.screen(opened) instanceof ChatAdminFragment);
    }

    @Test
    public void chatImageOpensFullSize() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551505", "Wes Park");
        activity.findViewById(R.id.menu_chat).performClick();
        AppHost.waitUntil("the support chat", () -> AppHost.screen(activity) instanceof ChatFragment);
        pickImage(activity);
        AppHost.waitUntil("the sent image", () -> imageView(activity) != null
                && AppHost.screen(activity).getView().findViewById(R.id.progress_right).getVisibility() == View.GONE);
        imageView(activity).performClick();
        AppHost.waitUntil("the full-size image", () -> AppHost.screen(activity) instanceof ChatImageFragment);
        String url = AppHost.screen(activity).getArguments().getString("ARG_ID");
        assertTrue(url, url.startsWith(BuildConfig.SERVER + "/ars/file/"));
    }

    @Test
    public void unreadAnswersShowOnTheDrawerAndOnMoreUntilRead() throws Exception {
        OtherApp supporter = supporter("+12025551506", "Una Help");
        SKDActivity activity = AppHost.signIn("pro", "2025551507", "Xia Moss");
        activity.findViewById(R.id.menu_chat).performClick();
        AppHost.waitUntil("the support chat", () -> AppHost.screen(activity) instanceof ChatFragment);
        send(activity, "Is the app free?");
        String chatId = waitFor("the chat in the queue", () -> queued(supporter, "Is the app free?")).get("id").asText();
        activity.findViewById(R.id.menu_my_merchants).performClick();
        AppHost.waitUntil("the merchants", () -> AppHost.screen(activity) instanceof MerchantsFragment);

        supporter.call("POST", "/ars/message/" + chatId, "{\"type\":\"TEXT\",\"data\":\"Yes\"}");
        supporter.call("POST", "/ars/message/" + chatId, "{\"type\":\"TEXT\",\"data\":\"Always\"}");
        AppHost.waitUntil("two unread beside the drawer", () -> "2".equals(counter(activity, R.id.tv_chat_counter)));
        activity.findViewById(R.id.button_more).performClick();
        AppHost.waitUntil("two unread on More", () -> AppHost.screen(activity) instanceof MoreFragment
                && "2".equals(counter(activity, R.id.tv_help_counter)));

        // read: the server keeps the user's count, and the counters go
        activity.findViewById(R.id.menu_chat).performClick();
        AppHost.waitUntil("the answers", () -> AppHost.screen(activity) instanceof ChatFragment
                && AppHost.texts(AppHost.screen(activity).getView()).contains("Always"));
        activity.findViewById(R.id.menu_my_merchants).performClick();
        JsonNode chat = waitFor("the read count", () -> {
            JsonNode c = queued(supporter, "Always");
            for (JsonNode counter : c.get("counters"))
                if (counter.get("read").asInt() == 3 && !counter.get("userID").asText().equals(supporter.userId))
                    return c;
            return null;
        });
        assertEquals(3, chat.get("totalMessages").asInt());
        AppHost.waitUntil("no unread beside the drawer", () -> AppHost.screen(activity) instanceof MerchantsFragment
                && counter(activity, R.id.tv_chat_counter) == null);
    }

    public static final String GREETING = "Hello! Write your question here and we will answer as soon as we can.";
    public static final String NO_MESSAGES = "No messages yet";

    /** The chat's greeting and "No messages yet", those on screen. */
    public static List<String> emptyViews(SKDActivity activity) {
        List<String> texts = AppHost.texts(AppHost.screen(activity).getView());
        texts.retainAll(Arrays.asList(GREETING, NO_MESSAGES));
        return texts;
    }

    /** Waits until the greeting and "No messages yet" are gone and the chat's last message is in view. */
    public static void lastMessageInView(SKDActivity activity) {
        AppHost.waitUntil("the last message in view", () -> {
            RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
            int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
            return emptyViews(activity).isEmpty() && last >= 0 && last == list.getAdapter().getItemCount() - 1;
        });
    }

    /** The counter's text when it shows, else null. */
    private static String counter(SKDActivity activity, int id) {
        View view = AppHost.screen(activity) == null || AppHost.screen(activity).getView() == null ? null
                : AppHost.screen(activity).getView().findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** A supporter: a user whose phone ARS gives the CHAT_ADMIN role. */
    static OtherApp supporter(String phone, String name) throws Exception {
        OtherApp.signIn("pro", phone, name);
        assertTrue(SkdServer.grantRole(phone, "CHAT_ADMIN"));
        return OtherApp.signIn("pro", phone, name);
    }

    public static void send(SKDActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_text_input)).setText(text);
        activity.findViewById(R.id.button_send).performClick();
    }

    /** The photo picker returns an image (40 x 20) to the app's own activity result. */
    public static void pickImage(SKDActivity activity) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the host gives each test new folders, but FileProvider keeps the first test's roots
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity.findViewById(R.id.button_attach).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static JsonNode queued(OtherApp supporter, String text) throws Exception {
        for (JsonNode chat : supporter.call("GET", "/ars/chats/queue", null))
            if (text.equals(chat.get("lastMessage").get("data").asText()))
                return chat;
        return null;
    }

    /** The chat's messages as the server holds them, newest first. */
    static JsonNode messages(OtherApp app, String chatId) throws Exception {
        return app.call("GET", "/ars/messages/" + chatId + "?sort=whenUpdated&direction=desc", null);
    }

    private static View imageView(SKDActivity activity) {
        return AppHost.screen(activity).getView().findViewById(R.id.image_right);
    }

    /** Waits until the call gives a value other than null and false, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T waitFor(String what, Callable<T> call) {
        Object[] found = new Object[1];
        AppHost.waitUntil(what, () -> {
            try {
                found[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null && !Boolean.FALSE.equals(found[0]);
        });
        return (T) found[0];
    }
}
