/*
 * Each test signs in an admin as an OtherApp, who creates a merchant and changes its staff over
 * HTTP, and a member in the host app, whose screens are polled with AppHost.waitUntil until they
 * show the change. The notification test drives the activity's own Robolectric controller through
 * stop and restart. It also fakes the process importance through the ActivityManager shadow, so
 * the app counts as in the background or the foreground. The helpers feed and screenTexts turn the
 * visible texts into one string for substring checks.
 */
package com.cynovel.citynet.skd.fms;

import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.merchant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.ProFeedFragment;
import com.cynovel.citynet.skd.fragment.merchant.MerchantProFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The staff pushes reach the member's running app while the merchant's admin acts in their own app
 * (over HTTP): the member's feed and merchant screen (152) follow them; while the app is in the
 * background the push is a notification whose tap opens 152.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class StaffPushTest {

    @Test
    public void staffChangesReachTheMembersApp() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551410", "Ann Admin");
        String mid = merchant(ann, "Pie Shop");
        SKDActivity a = AppHost.signIn("pro", "2025551411", "Bea Member");
        String bea = ARSStorage.getInstance().getUser().id;
        // This is the member's staff path in the merchant: POST adds them and DELETE removes them,
        // and the same path with /admin grants or takes the admin right.
        String staff = "/merchant/" + mid + "/user/" + bea;

        ann.call("POST", staff, null);
        AppHost.waitUntil("the merchant in the feed", () -> feed(a).contains("Pie Shop"));
        click(a, "Pie Shop");
        AppHost.waitUntil("152 of an employee", () -> AppHost.screen(a) instanceof MerchantProFragment
                && screenTexts(a).contains("Employee"));
        // This is checked only after the employee view has loaded, so the missing admin entry is
        // not just a screen that has not filled in yet.
        assertFalse(screenTexts(a).contains("Company settings"));

        ann.call("POST", staff + "/admin", null);
        AppHost.waitUntil("152 of an admin", () -> screenTexts(a).contains("Company settings"));
        ann.call("DELETE", staff + "/admin", null);
        AppHost.waitUntil("152 of an employee again", () -> !screenTexts(a).contains("Company settings"));

        ann.call("DELETE", staff, null);
        // Removal both moves the member off the merchant screen back to the feed and drops the
        // merchant from it, so one wait checks both.
        AppHost.waitUntil("the feed without the merchant", () -> AppHost.screen(a) instanceof ProFeedFragment
                && !feed(a).contains("Pie Shop"));
    }

    @Test
    public void tappingTheAddedNotificationOpensTheMerchant() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551412", "Ann Admin");
        String mid = merchant(ann, "Jam Shop");
        SKDActivity a = AppHost.signIn("pro", "2025551413", "Cid Member");
        String cid = ARSStorage.getInstance().getUser().id;

        // the user goes to the home screen: the activity stops and the process leaves the foreground
        ActivityController<?> system = ReflectionHelpers.getField(shadowOf(a), "controller");
        // The controller taken from the activity's shadow drives this same activity through its
        // lifecycle, and it is kept so the test can bring the activity back later.
        system.pause().stop();
        // The only listed process, this one, is marked cached, matching the state after going to
        // the home screen.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ann.call("POST", "/merchant/" + mid + "/user/" + cid, null);
        NotificationManager tray = a.getSystemService(NotificationManager.class);
        AppHost.waitUntil("the notification", () -> shadowOf(tray).size() == 1);
        Notification shown = shadowOf(tray).getAllNotifications().get(0);
        assertEquals("You are on the staff of Jam Shop", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap: the system sends the content intent to the running singleTask activity
        shown.contentIntent.send();
        // Sending the PendingIntent records the start on the application shadow, and the tap
        // intent is taken from there.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The process is made foreground again before the resume, as it would be after a real tap.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        system.newIntent(tap).restart().start().resume();
        AppHost.waitUntil("152 of Jam Shop", () -> AppHost.screen(a) instanceof MerchantProFragment
                && screenTexts(a).contains("Jam Shop"));
        // The member's own row is marked with a bullet and "you".
        assertTrue(screenTexts(a).contains("Cid Member \u2022 you"));
    }

    /**
     * Replaces the shadow's process list with a single entry for this process, identified by pid
     * and package name, at the given importance.
     */
    private static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.pid = Process.myPid();
        me.processName = RuntimeEnvironment.getApplication().getPackageName();
        me.importance = importance;
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(me));
    }

    private static String feed(SKDActivity a) {
        // Returns an empty string when the screen has no list, so a contains check fails instead
        // of throwing. Otherwise the list's texts are joined by toString, so a merchant name
        // matches as a substring.
        return a.findViewById(R.id.list) == null ? "" : AppHost.texts(a.findViewById(R.id.list)).toString();
    }

    private static String screenTexts(SKDActivity a) {
        // Takes the texts of the whole window, not just the current screen, so the toolbar and
        // every other view in it count too.
        return AppHost.texts(a.getWindow().getDecorView()).toString();
    }
}
