/*
 * Checks that leaving the group-creation screen with nothing typed closes it without a
 * confirmation dialog and creates no group on the server. AppHost drives the app's screens, while
 * an OtherApp client signed in with the same phone reads the server's state afterwards.
 */
package com.cynovel.citynet.skd.fragment.group;

import static com.cynovel.citynet.skd.fragment.group.GroupsTest.groups;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.back;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.clickInDialog;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.topDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.cynovel.citynet.skd.fragment.MerchantsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An empty group name: leaving 87 asks nothing and makes no group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class CreateGroupRulesTest {

    @Test
    public void anEmptyNameMakesNoGroup() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551460", "Ann Owner");
        SKDActivity a = AppHost.signIn("pro", "2025551460", "Ann Owner");
        click(a, "Add");
        clickInDialog(a, "Group");
        // The name field is never set here, so back runs on the field exactly as the screen opens
        // it.
        AppHost.waitUntil("87", () -> AppHost.screen(a) instanceof CreateGroupFragment);
        back(a);
        AppHost.waitUntil("the screen before", () -> AppHost.screen(a) instanceof MerchantsFragment);
        // A prompt still on top after back would fail the test, so back must leave without asking.
        assertNull(topDialog(a));
        // groups() lists only live groups in brackets, so "[]" means nothing was created for this
        // user.
        assertEquals("[]", groups(ann));
    }
}
