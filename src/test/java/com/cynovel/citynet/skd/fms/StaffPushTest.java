package com.cynovel.citynet.skd.fms;

import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.merchant;
import static org.junit.Assert.assertFalse;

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
import org.robolectric.annotation.Config;

/**
 * The staff pushes reach the member's running app while the merchant's admin acts in their own app
 * (over HTTP): the member's feed and merchant screen (152) follow them.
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
        String staff = "/merchant/" + mid + "/user/" + bea;

        ann.call("POST", staff, null);
        AppHost.waitUntil("the merchant in the feed", () -> feed(a).contains("Pie Shop"));
        click(a, "Pie Shop");
        AppHost.waitUntil("152 of an employee", () -> AppHost.screen(a) instanceof MerchantProFragment
                && screenTexts(a).contains("Employee"));
        assertFalse(screenTexts(a).contains("Company settings"));

        ann.call("POST", staff + "/admin", null);
        AppHost.waitUntil("152 of an admin", () -> screenTexts(a).contains("Company settings"));
        ann.call("DELETE", staff + "/admin", null);
        AppHost.waitUntil("152 of an employee again", () -> !screenTexts(a).contains("Company settings"));

        ann.call("DELETE", staff, null);
        AppHost.waitUntil("the feed without the merchant", () -> AppHost.screen(a) instanceof ProFeedFragment
                && !feed(a).contains("Pie Shop"));
    }

    private static String feed(SKDActivity a) {
        return a.findViewById(R.id.list) == null ? "" : AppHost.texts(a.findViewById(R.id.list)).toString();
    }

    private static String screenTexts(SKDActivity a) {
        return AppHost.texts(a.getWindow().getDecorView()).toString();
    }
}
