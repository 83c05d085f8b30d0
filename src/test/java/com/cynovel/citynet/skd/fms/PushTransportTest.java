/*
 * Checks that a name changed through another session of the same user reaches this app's stored
 * user while the app keeps running, by polling the storage until the new name is there.
 */
package com.cynovel.citynet.skd.fms;

import static org.junit.Assert.assertEquals;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.ServedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class PushTransportTest {

    @Test
    public void profileChangedInAnotherAppShowsHere() throws Exception {
        AppHost.signIn("pro", "2025550180", "Ann Lee");
        // The host's digits 2025550180 with the login screen's default +1 give the same
        // +12025550180 phone, so both sessions belong to one user.
        OtherApp other = OtherApp.signIn("pro", "+12025550180", "Ann Lee");
        other.call("PATCH", "/ars/user/" + other.userId, "{\"name\":\"Ann Fox\"}");
        AppHost.waitUntil("the new name", () -> "Ann Fox".equals(ARSStorage.getInstance().getUser().name));
        assertEquals("Ann Fox", ARSStorage.getInstance().getUser().name);
    }
}
