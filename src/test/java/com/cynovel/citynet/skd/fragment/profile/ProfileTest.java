/*
 * Tests profile editing and the first-run empty profile. Every change is checked in the app and
 * also through a second client signed in as the same user, which reads the user record over HTTP.
 * pickAvatar answers the chooser with a generated solid-colour PNG, confirms the crop screen, and
 * asserts that the avatar shown is square and keeps that colour. save and up leave the profile
 * through its up arrow and save question. The avatar's file id is taken from the user's properties
 * and fetched from /ars/file/, where 200 shows it is stored and 404 that it was deleted. The
 * static helpers are package-visible, and PhonesTest reuses up.
 */
package com.cynovel.citynet.skd.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The profile (72) edits the name and the avatar through the crop screen (96). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ProfileTest {

    @Test
    public void editProfileNameAndAvatar() throws Exception {
        // The name and the avatar are both changed before a single save.
        SKDActivity activity = AppHost.signIn("pro", "2025551010", "Amy Cole");
        activity.findViewById(R.id.menu_profile).performClick();
        AppHost.waitUntil("the profile", () -> AppHost.screen(activity) instanceof ProfileFragment);
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("Amy Rowe");
        pickAvatar(activity, Color.RED);
        save(activity);

        // The same user signed in from a separate client sees what the server stored, not the
        // app's local state.
        OtherApp other = OtherApp.signIn("pro", "+12025551010", "Amy Cole");
        JsonNode user = other.call("GET", "/ars/user/" + other.userId, null);
        assertEquals("Amy Rowe", user.get("name").asText());
        String first = avatar(user);
        // send returns only the HTTP status, while call returns the parsed JSON body.
        assertEquals(200, other.send("GET", "/ars/file/" + first, null));

        // a new avatar replaces the old one, whose file is deleted
        activity.findViewById(R.id.menu_profile).performClick();
        AppHost.waitUntil("the profile", () -> AppHost.screen(activity) instanceof ProfileFragment);
        pickAvatar(activity, Color.BLUE);
        save(activity);
        String second = avatar(other.call("GET", "/ars/user/" + other.userId, null));
        assertNotEquals(first, second);
        // The old file's removal is polled until the file endpoint answers 404, not asserted
        // straight after the save.
        AppHost.waitUntil("the old file deleted", () -> status(other, first) == 404);
        assertEquals(200, other.send("GET", "/ars/file/" + second, null));
    }

    @Test
    public void emptyProfileAfterSignInOfAUserWithAMaskedName() throws Exception {
        // a user whose name is the masked phone, as one made for a client by phone
        new OtherApp("pro").call("POST", "/ars/user",
                "{\"name\":\"+1202555****11\",\"phone\":\"+12025551011\",\"properties\":[]}");
        // No name is passed to sign-in here; the masked name already on the record makes the app
        // open ProfileEmptyFragment instead of the feed.
        SKDActivity activity = AppHost.signIn("pro", "2025551011", null);
        assertTrue(AppHost.screen(activity) instanceof ProfileEmptyFragment);
        // an empty name is refused with the screen's own message
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("");
        // The empty-name refusal is checked right after the click, with no wait, and the screen
        // stays the same.
        activity.findViewById(R.id.button_change).performClick();
        assertEquals(activity.getString(R.string.error_fields_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(activity) instanceof ProfileEmptyFragment);
        ((EditText) activity.findViewById(R.id.edit_text_name)).setText("Bea Ford");
        pickAvatar(activity, Color.GREEN);
        activity.findViewById(R.id.button_change).performClick();
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof ProFeedFragment);
        AppHost.settle();
        // The local user in ARSStorage carries the new name as well as the server record.
        assertEquals("Bea Ford", ARSStorage.getInstance().getUser().name);
        OtherApp other = OtherApp.signIn("pro", "+12025551011", null);
        JsonNode user = other.call("GET", "/ars/user/" + other.userId, null);
        assertEquals("Bea Ford", user.get("name").asText());
        assertEquals(200, other.send("GET", "/ars/file/" + avatar(user), null));
    }

    /** The picker returns a photo to the profile's own request; the crop screen cuts the square. */
    static void pickAvatar(SKDActivity activity, int color) throws Exception {
        // Granting storage and camera first lets the photo button start the chooser, which is read
        // below as the next activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the host gives each test its own files dir, but FileProvider keeps the first one it saw
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity.findViewById(R.id.button_photo).performClick();
        // The captured intent keeps its request code, so receiveResult below answers that same
        // request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The 640 by 480 photo is not square, so the crop must cut a square. A single colour keeps
        // the centre pixel predictable wherever the cut falls.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The colour int goes into the file name so each call writes its own file; Color.RED is
        // -65536, giving "photo-65536.png".
        File file = new File(activity.getCacheDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is delivered as the chooser's RESULT_OK data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.waitUntil("the crop screen", () -> AppHost.screen(activity) instanceof CropAvatarFragment);
        AppHost.settle();
        Toolbar toolbar = AppHost.screen(activity).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
        AppHost.waitUntil("the profile again", () -> AppHost.screen(activity) instanceof ProfileFragment);
        ImageView shown = activity.findViewById(R.id.img_photo);
        Bitmap avatar = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Equal sides show the crop produced a square, and a centre pixel in the picked colour
        // shows it came from this photo.
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertEquals(color, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    /** The up arrow asks whether to save; yes saves and returns to the main screen. */
    static void save(SKDActivity activity) {
        // Waits for a dialog, so it is meant to be called after an edit, when leaving asks whether
        // to save.
        up(activity);
        AppHost.waitUntil("the save question", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("the main screen", () -> AppHost.screen(activity) instanceof ProFeedFragment);
        AppHost.settle();
    }

    /**
     * Clicks every ImageButton child of the toolbar. The up arrow is one of them, and any other
     * ImageButton child would be clicked too.
     */
    static void up(SKDActivity activity) {
        Toolbar toolbar = AppHost.screen(activity).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
    }

    /**
     * Returns the value of the first property named Property.AVATAR, which is the id used with
     * /ars/file/. Without one, it fails with the whole user record in the message.
     */
    static String avatar(JsonNode user) {
        for (JsonNode p : user.get("properties"))
            if (Property.AVATAR.equals(p.get("property").get("name").asText()))
                return p.get("value").asText();
        throw new AssertionError("no avatar: " + user);
    }

    /**
     * Checked exceptions from send are rethrown as AssertionError, so the status can be read
     * inside the waitUntil condition.
     */
    private static int status(OtherApp other, String file) {
        try {
            return other.send("GET", "/ars/file/" + file, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
