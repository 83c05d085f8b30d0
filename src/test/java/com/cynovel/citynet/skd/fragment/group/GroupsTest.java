/*
 * Walks one owner through a group's whole life on the app's screens, while a client signed in with
 * the same phone reads the server after each step. The merchant is made through the API. The group
 * is then created, the merchant is put in and taken out through its settings, and the group is
 * renamed and finally deleted from the feed. The static helpers are shared with the other group
 * tests: texts flattens the window's texts into one string, and groups, group and get read the
 * server and reduce its JSON to short strings.
 */
package com.cynovel.citynet.skd.fragment.group;

import static com.cynovel.citynet.skd.fragment.staff.StaffTest.back;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.clickInDialog;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.menu;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.merchant;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantSettingsFragment;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Groups of merchants through the owner's screens: create (87), put a merchant in (89), open
 * (88), rename (93), take the merchant out and delete the group from the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class GroupsTest {

    @Test
    public void groupsJob() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551420", "Ann Owner");
        // StaffTest.merchant returns the new merchant's id, which group(ann, mid) needs for the
        // membership checks.
        String mid = merchant(ann, "Cake Shop");
        SKDActivity a = AppHost.signIn("pro", "2025551420", "Ann Owner");
        AppHost.waitUntil("the merchant", () -> texts(a).contains("Cake Shop"));

        // create from the feed's Add
        click(a, "Add");
        clickInDialog(a, "Group");
        AppHost.waitUntil("87", () -> AppHost.screen(a) instanceof CreateGroupFragment);
        ((EditText) a.findViewById(R.id.ed_name)).setText("North");
        // With a name typed, leaving brings a Yes prompt, unlike the empty-name case; Yes saves
        // the group.
        back(a);
        clickInDialog(a, "Yes");
        AppHost.waitUntil("the group made", () -> groups(ann).equals("[North]"));

        // the merchant joins it: 152 → settings (83) → groups (89)
        AppHost.waitUntil("115", () -> AppHost.screen(a) instanceof MerchantsFragment);
        // After saving, the app must be back on MerchantsFragment before the merchant is tapped by
        // its name.
        click(a, "Cake Shop");
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);
        click(a, "Company settings");
        AppHost.waitUntil("83", () -> AppHost.screen(a) instanceof MerchantSettingsFragment);
        menu(a, R.id.action_group);
        AppHost.waitUntil("89", () -> AppHost.screen(a) instanceof GroupsFragment);
        click(a, "North");
        // Membership is confirmed on the server: group() reads the name of the merchant's group.
        AppHost.waitUntil("in the group", () -> group(ann, mid).equals("North"));

        // open it from the feed (88): its merchant with its counters
        toFeed(a);
        // toFeed has left the merchant's screens and opened the PRO feed, where the group is
        // tapped by its name.
        click(a, "North");
        AppHost.waitUntil("88", () -> AppHost.screen(a) instanceof GroupFragment);
        AppHost.waitUntil("its merchant", () -> texts(a).contains("Cake Shop"));

        // rename (93)
        menu(a, R.id.action_settings);
        AppHost.waitUntil("93", () -> AppHost.screen(a) instanceof GroupSettingsFragment);
        ((EditText) a.findViewById(R.id.ed_name)).setText("North Side");
        back(a);
        clickInDialog(a, "Yes");
        // Saving from settings returns to the group screen; the wait needs both that screen and
        // the new name before the server is read.
        AppHost.waitUntil("88 renamed", () -> AppHost.screen(a) instanceof GroupFragment && texts(a).contains("North Side"));
        assertEquals("[North Side]", groups(ann));

        // the merchant leaves the group (89, "No group")
        click(a, "Cake Shop");
        AppHost.waitUntil("152", () -> AppHost.screen(a) instanceof MerchantProFragment);
        click(a, "Company settings");
        AppHost.waitUntil("83", () -> AppHost.screen(a) instanceof MerchantSettingsFragment);
        menu(a, R.id.action_group);
        AppHost.waitUntil("89", () -> AppHost.screen(a) instanceof GroupsFragment);
        // "No group" in the same list clears the merchant's group; group() then returns "" because
        // the field is null or absent.
        click(a, "No group");
        AppHost.waitUntil("out of the group", () -> group(ann, mid).equals(""));

        // delete the group from the feed
        toFeed(a);
        AppHost.waitUntil("the group in the feed", () -> texts(a).contains("North Side"));
        click(a, "Delete");
        clickInDialog(a, "Yes");
        // Deletion is checked on the server first, and then the feed must drop the name too.
        AppHost.waitUntil("the group deleted", () -> groups(ann).equals("[]"));
        AppHost.waitUntil("the feed without it", () -> !texts(a).contains("North Side"));
    }

    /** Back to the screens with the bottom menu, then its PRO feed. */
    static void toFeed(SKDActivity a) {
        // Presses back at most five times, stopping as soon as MerchantsFragment is on screen. If
        // five presses don't get there, the PRO tap still runs and the caller's next wait fails
        // instead.
        for (int i = 0; i < 5 && !(AppHost.screen(a) instanceof MerchantsFragment); i++) back(a);
        click(a, "PRO");
    }

    static String texts(SKDActivity a) {
        // Reads from the activity window's decor view, so anything in a separate window, such as a
        // dialog, is outside the result.
        return AppHost.texts(a.getWindow().getDecorView()).toString();
    }

    /** The names of the groups that the server holds for this user. */
    static String groups(OtherApp owner) {
        // Deleted groups stay in the reply with a nonzero whenDeleted and are skipped. The rest
        // are joined with ", " to match List.toString, so two groups give "[North, South]" and
        // none gives "[]".
        StringBuilder names = new StringBuilder();
        for (JsonNode g : get(owner, "/merchant/groups?filter_userID=" + owner.userId))
            if (g.get("whenDeleted").asLong() == 0) names.append(names.length() > 0 ? ", " : "").append(g.get("name").asText());
        return "[" + names + "]";
    }

    /** The name of the merchant's group on the server, "" for none. */
    static String group(OtherApp owner, String mid) {
        JsonNode g = get(owner, "/merchant/" + mid).get("group");
        // A merchant outside any group may have the field missing or set to JSON null; both map to
        // "".
        return g == null || g.isNull() ? "" : g.get("name").asText();
    }

    static JsonNode get(OtherApp app, String path) {
        // I/O failures are rethrown unchecked, so the server readers can be called without
        // declaring IOException.
        try {
            return app.call("GET", path, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
