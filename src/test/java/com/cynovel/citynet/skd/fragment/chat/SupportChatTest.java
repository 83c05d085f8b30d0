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

import androidx.core.content.FileProvider;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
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
        ((androidx.recyclerview.widget.RecyclerView) row).getChildAt(0).findViewById(R.id.layout_main).performClick();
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
        assertTrue(url, url.startsWith(com.cynovel.citynet.skd.BuildConfig.SERVER + "/ars/file/"));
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
