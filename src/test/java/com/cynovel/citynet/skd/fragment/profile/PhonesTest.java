/*
 * Drives the phone list end to end under Robolectric. A signed-in user adds a phone, reads the
 * code the test server issued for it from SkdServer.lastCode, types that code, and then deletes
 * the approved phone through a yes/no dialog. addPhone walks the add form up to the code screen,
 * menu fires a toolbar action on whatever fragment is showing, and rows lays the list out so its
 * children can be counted. Each step waits with AppHost.waitUntil on the current screen before
 * touching its views, and the stored phones in ARSStorage are checked alongside the visible rows.
 */
package com.cynovel.citynet.skd.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.SkdServer;

/** The phones (90) add a phone (92), confirm it with its code (91) and delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class PhonesTest {

    @Test
    public void addConfirmAndDeleteASecondPhone() throws Exception {
        // The sign-in phone is given without its country prefix, while the stored number read back
        // below is "+12025551020".
        SKDActivity activity = AppHost.signIn("pro", "2025551020", "Cal Hart");
        // nothing in the app opens 90 (the profile hides its button): opened by its id
        activity.showScreen(90, null);
        AppHost.waitUntil("the phones", () -> AppHost.screen(activity) instanceof PhonesFragment);
        // One row at the start: the phone the user signed in with.
        assertEquals(1, rows(activity).size());

        // another user's phone is refused
        OtherApp.signIn("club", "+12025551023", "Dee Holt");
        // The second app has already registered +12025551023 to another user, so these digits must
        // be refused with the login-exists message and no code screen.
        menu(activity, R.id.action_add);
        AppHost.waitUntil("the new phone", () -> AppHost.screen(activity) instanceof PhoneFragment);
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("2025551023");
        // The field is set and the looper settled before done is pressed, the same order addPhone
        // keeps.
        AppHost.settle();
        menu(activity, R.id.action_done);
        AppHost.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_login_exists), ShadowToast.getTextOfLatestToast());
        // The refused form is left through its up arrow, and no phone has been added.
        ProfileTest.up(activity);
        AppHost.waitUntil("the phones", () -> AppHost.screen(activity) instanceof PhonesFragment);

        // This leaves the app on the code screen, with a code already issued for +12025551021.
        addPhone(activity, "2025551021");

        // a wrong code is refused and the screen stays
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText("000000");
        // No button is pressed: typing the code is enough for the screen to check it.
        // ShadowToast.reset above clears the earlier refusal, so this wait only sees the new
        // toast.
        AppHost.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_sms_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(activity) instanceof VerifySmsCodeFragment);

        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(SkdServer.lastCode("+12025551021"));
        // confirmed, the code screen goes back to the new phone's screen, and up to the list
        AppHost.waitUntil("the new phone again", () -> AppHost.screen(activity) instanceof PhoneFragment);
        ProfileTest.up(activity);
        AppHost.waitUntil("the phones again", () -> AppHost.screen(activity) instanceof PhonesFragment
                && rows(activity).size() == 2);
        // Index 0 is the sign-in phone and index 1 is the one just added, which is marked approved
        // once the right code is entered.
        assertTrue(ARSStorage.getInstance().getUser().authPhones.get(1).approved);

        // rows lays the list out again on each call, so child 1 is the added phone's row.
        View second = rows(activity).get(1);
        second.findViewById(R.id.img_delete).performClick();
        AppHost.waitUntil("the delete question", () -> AppHost.dialog(activity) != null);
        AppHost.dialog(activity).findViewById(R.id.bt_yes).performClick();
        AppHost.waitUntil("one phone", () -> rows(activity).size() == 1);
        // After the delete, only the sign-in number is left in storage.
        assertEquals(1, ARSStorage.getInstance().getUser().authPhones.size());
        assertEquals("+12025551020", ARSStorage.getInstance().getUser().authPhones.get(0).number);

        // leaving the code screen unconfirmed deletes the phone just added
        addPhone(activity, "2025551022");
        // system back: the keyboard closes, back follows 50 ms later
        activity.onBackPressed();
        // idleFor moves the main looper clock forward by those 50 ms so the delayed back runs.
        // Without it, the code screen would stay on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AppHost.waitUntil("the new phone again", () -> AppHost.screen(activity) instanceof PhoneFragment);
        ProfileTest.up(activity);
        AppHost.waitUntil("the phones again", () -> AppHost.screen(activity) instanceof PhonesFragment);
        // Settling before the counts lets the removal of the unconfirmed phone reach storage and
        // the list.
        AppHost.settle();
        assertEquals(1, ARSStorage.getInstance().getUser().authPhones.size());
        assertEquals(1, rows(activity).size());
    }

    /**
     * Expects the phone list on screen and ends on the code screen. The wait needs both the screen
     * and a non-null code, so callers can read SkdServer.lastCode right away.
     */
    private static void addPhone(SKDActivity activity, String digits) {
        menu(activity, R.id.action_add);
        AppHost.waitUntil("the new phone", () -> AppHost.screen(activity) instanceof PhoneFragment);
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(digits);
        AppHost.settle();
        menu(activity, R.id.action_done);
        // Codes are looked up by the full number, so "2025551021" is checked as "+12025551021".
        AppHost.waitUntil("the code screen", () -> AppHost.screen(activity) instanceof VerifySmsCodeFragment
                && SkdServer.lastCode("+1" + digits) != null);
    }

    /**
     * performIdentifierAction runs the menu item's handler without any view being touched. The id
     * must belong to the toolbar menu of the fragment now on screen.
     */
    private static void menu(SKDActivity activity, int id) {
        Toolbar toolbar = AppHost.screen(activity).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    private static List<View> rows(SKDActivity activity) {
        RecyclerView list = AppHost.screen(activity).getView().findViewById(R.id.list);
        // A measure with a zero spec and a layout in a fixed 1000 by 2000 box make the
        // RecyclerView create its row views. getChildCount then counts only the rows that fit in
        // that box, not every adapter item.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        return out;
    }
}
