/*
 * Drives a group's admin list end to end. The owner opens the group's settings and then its staff
 * screen, adds one admin picked on the contacts screen and one typed by phone, and then deletes
 * one. After each change the test checks both the rows on screen and the server's admin records. A
 * second test grants and revokes admin rights from the owner's client and watches another user's
 * running app show the group and then drop it. The names, row and admins helpers turn screens and
 * server replies into bracketed name lists that can be compared.
 */
package com.cynovel.citynet.skd.fragment.group;

import static com.cynovel.citynet.skd.fragment.group.GroupsTest.get;
import static com.cynovel.citynet.skd.fragment.group.GroupsTest.texts;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.clickInDialog;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.contacts;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.menu;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.staff.ContactsFragment;
import com.cynovel.citynet.skd.fragment.staff.PhoneNumberFragment;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's admins (111): listed, one added from the contacts (112) and one by phone (113), one
 * removed; the group-admin pushes reach that admin's app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class GroupAdminsTest {

    @Test
    public void groupAdminsJob() throws Exception {
        // Both helpers sign in first so their accounts exist before the app looks them up by
        // contact or by phone.
        OtherApp.signIn("pro", "+12025551431", "Dan Helper");
        OtherApp.signIn("pro", "+12025551432", "Eve Helper");
        OtherApp ann = OtherApp.signIn("pro", "+12025551430", "Ann Owner");
        // The group is made through the API, and its id is kept for the server-side admin checks.
        String gid = ann.call("POST", "/merchant/group", "{\"name\":\"South\"}").get("id").asText();
        // Passes one name and phone pair to StaffTest.contacts before the app starts; the later
        // tap on that name on the contacts screen depends on it.
        contacts(new String[]{"Dan Helper", "+12025551431"});
        SKDActivity a = AppHost.signIn("pro", "2025551430", "Ann Owner");

        click(a, "South");
        AppHost.waitUntil("88", () -> AppHost.screen(a) instanceof GroupFragment);
        menu(a, R.id.action_settings);
        AppHost.waitUntil("93", () -> AppHost.screen(a) instanceof GroupSettingsFragment);
        menu(a, R.id.action_staff);
        // names() reads only the rows currently laid out, so the wait keeps polling until the list
        // has loaded and holds exactly the owner.
        AppHost.waitUntil("111 with its owner", () -> AppHost.screen(a) instanceof GroupAdminsFragment
                && names(a).equals("[Ann Owner]"));

        // from the contacts
        click(a, "Add an administrator");
        AppHost.waitUntil("112", () -> AppHost.screen(a) instanceof ContactsFragment);
        click(a, "Dan Helper");
        AppHost.waitUntil("111 with Dan", () -> AppHost.screen(a) instanceof GroupAdminsFragment
                && names(a).equals("[Ann Owner, Dan Helper]"));

        // by phone, from the contacts screen's phone button
        click(a, "Add an administrator");
        AppHost.waitUntil("112", () -> AppHost.screen(a) instanceof ContactsFragment);
        // The phone button sits on the contacts screen, so adding by phone passes through
        // ContactsFragment first.
        a.findViewById(R.id.button_phone_number).performClick();
        AppHost.waitUntil("113", () -> AppHost.screen(a) instanceof PhoneNumberFragment);
        ((EditText) a.findViewById(R.id.edit_text_phone)).setText("2025551432");
        // The number is typed without the country code, the same form AppHost.signIn takes; Done
        // is expected to return to the admin list.
        menu(a, R.id.action_done);
        AppHost.waitUntil("111 with Eve", () -> AppHost.screen(a) instanceof GroupAdminsFragment
                && names(a).equals("[Ann Owner, Dan Helper, Eve Helper]"));
        // The screen could pass on local state alone; this checks that the server holds the same
        // three live admins in the same order.
        assertEquals("[Ann Owner, Dan Helper, Eve Helper]", admins(ann, gid));

        // Dan removed
        tap(row(a, "Dan Helper").findViewById(R.id.button_delete));
        // The row's delete button asks for confirmation, and Yes sends the removal.
        clickInDialog(a, "Yes");
        AppHost.waitUntil("111 without Dan", () -> names(a).equals("[Ann Owner, Eve Helper]"));
        // admins() skips records with a nonzero whenDeleted, so the removed admin drops out even
        // if the server keeps the record.
        assertEquals("[Ann Owner, Eve Helper]", admins(ann, gid));
    }

    @Test
    public void groupAdminPushesReachThatAdminsApp() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551433", "Ann Owner");
        String gid = ann.call("POST", "/merchant/group", "{\"name\":\"West\"}").get("id").asText();
        // The app signs in as the helper, not the owner; ARSStorage then holds that user, whose id
        // the owner's client needs for the admin path.
        SKDActivity a = AppHost.signIn("pro", "2025551434", "Fay Helper");
        String fay = ARSStorage.getInstance().getUser().id;

        // The grant comes only from the owner's client; the app itself is never touched before the
        // group shows in its feed.
        ann.call("POST", "/merchant/group/" + gid + "/user/" + fay + "/admin", null);
        AppHost.waitUntil("the group in Fay's feed", () -> texts(a).contains("West"));
        click(a, "West");
        AppHost.waitUntil("88", () -> AppHost.screen(a) instanceof GroupFragment);

        // Revoked while the group screen is open: the wait passes only once the app has left
        // GroupFragment and the name is gone from the window.
        ann.call("DELETE", "/merchant/group/" + gid + "/user/" + fay + "/admin", null);
        AppHost.waitUntil("back on the feed without it", () -> !(AppHost.screen(a) instanceof GroupFragment)
                && !texts(a).contains("West"));
    }

    /** The names in the admin rows (each row shows the name, then the phone). */
    static String names(SKDActivity a) {
        // Keeps the first line of each row's tv_name and skips rows whose name view is missing or
        // empty. A list not yet on screen yields "[]", so callers that poll get an empty list
        // instead of an exception.
        List<String> names = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().length() > 0) names.add(name.getText().toString().split("\n")[0]);
        }
        return names.toString();
    }

    /**
     * Returns the first laid-out row whose name text starts with the given name and fails the test
     * if none does. Because matching is by prefix, a name that begins another row's name also
     * matches.
     */
    static View row(SKDActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row of " + name);
    }

    /** The group's active admins on the server, by name. */
    static String admins(OtherApp owner, String gid) {
        // Each admin record carries only a userID, so every live one costs a second GET for the
        // user's name; the order follows the server's admin list.
        List<String> names = new ArrayList<>();
        for (JsonNode g : get(owner, "/merchant/group/" + gid + "/admins"))
            if (g.get("whenDeleted").asLong() == 0)
                names.add(get(owner, "/ars/user/" + g.get("userID").asText()).get("name").asText());
        return names.toString();
    }
}
