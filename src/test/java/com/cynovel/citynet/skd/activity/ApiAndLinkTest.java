/*
 * Drives the signed-in PRO app while the server refuses its API version, and the no-link view
 * while connectivity drops and returns. The first test opens two screens that each send requests
 * and expects a single update dialog, whose OK button starts the store link and finishes the
 * activity. The second fakes a disconnected network through the Robolectric connectivity shadow
 * and a broadcast, then restores it and moves the looper clock past the poll interval.
 */
package com.cynovel.citynet.skd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.dialog.InfoDialog;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;
import com.cynovel.citynet.skd.fragment.chat.personal_merchants.ChatsPersonalMerchantsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.SkdServer;

/** The update-the-app dialog on HTTP 426 and the "no link" view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ApiAndLinkTest {

    @Test
    public void serverRefusingTheApiVersionShowsTheUpdateDialogOnce() {
        SKDActivity activity = AppHost.signIn("pro", "2025551050", "Ora Quinn");
        // serveApiVersion is static, so the change outlives this test; the finally block puts
        // version 2 back even when a wait times out.
        SkdServer.serveApiVersion(3);
        try {
            // both screens send several requests, each answered 426
            activity.findViewById(R.id.menu_my_merchants).performClick();
            AppHost.waitUntil("the update dialog", () -> !updateDialogs(activity).isEmpty());
            activity.findViewById(R.id.menu_chats).performClick();
            AppHost.waitUntil("the next screen", () -> AppHost.screen(activity) instanceof ChatsPersonalMerchantsFragment);
            // Lets the second screen's refused requests finish, so a second dialog would have had
            // time to appear before the count.
            AppHost.settle();
        } finally {
            SkdServer.serveApiVersion(2);
        }
        List<Dialog> dialogs = updateDialogs(activity);
        assertEquals(1, dialogs.size());
        assertTrue(AppHost.texts(dialogs.get(0).getWindow().getDecorView()).contains(activity.getString(R.string.update_descr)));
        // the update opens the store and closes the app
        dialogs.get(0).findViewById(R.id.bt_ok).performClick();
        // getNextStartedActivity returns the intent the click started, here the store page for
        // this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLinkViewShowsWhileTheNetworkIsDown() {
        SKDActivity activity = AppHost.start("pro");
        View noLink = activity.findViewById(R.id.view_no_link);
        assertEquals(View.GONE, noLink.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the connected state later.
        NetworkInfo up = cm.getActiveNetworkInfo();

        // the connectivity broadcast
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Sending the connectivity action tells the app the network changed.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil("the no-link view", () -> noLink.getVisibility() == View.VISIBLE);

        // the 15 s poll
        shadowOf(cm).setActiveNetworkInfo(up);
        // No broadcast follows the restore, so only the app's periodic check can hide the view;
        // idling 15 s on the looper clock runs it without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, noLink.getVisibility());
    }

    /**
     * Only the activity's own fragment manager is searched, unlike AppHost.dialog, which looks in
     * the current screen's child fragments; only showing InfoDialogs count.
     */
    private static List<Dialog> updateDialogs(SKDActivity activity) {
        List<Dialog> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof InfoDialog && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing())
                out.add(((DialogFragment) f).getDialog());
        return out;
    }
}
