/*
 * Checks the staff membership rules two ways: through the app's add-staff flow and through the
 * server's HTTP status codes. The first test adds Bea over HTTP, then enters an unregistered phone
 * and Bea's phone in the app, expecting the not-found invitation dialog and then the
 * already-on-staff toast. The second sets up an owner, an employee, an admin and an outsider on
 * one merchant, then asserts each call's status with OtherApp.expect. The order of those calls
 * matters, since earlier removals and promotions change what later calls may do. Helpers come from
 * StaffTest.
 */
package com.cynovel.citynet.skd.fragment.staff;

import static com.cynovel.citynet.skd.fragment.staff.StaffTest.click;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.clickInDialog;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.menu;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.merchant;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.openStaff;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.rows;
import static com.cynovel.citynet.skd.fragment.staff.StaffTest.staff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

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

/**
 * The rules that staff and groups rest on: an unknown phone, a member added twice, and who may add
 * or remove whom, as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class StaffRulesTest {

    @Test
    public void anUnknownPhoneOrAMemberAddedTwiceShowsTheCodesMessage() throws Exception {
        OtherApp bea = OtherApp.signIn("pro", "+12025551451", "Bea Member");
        OtherApp ann = OtherApp.signIn("pro", "+12025551450", "Ann Admin");
        String mid = merchant(ann, "Soap Shop");
        // Bea is added over HTTP before the app opens, so she is already listed.
        ann.call("POST", "/merchant/" + mid + "/user/" + bea.userId, null);
        SKDActivity a = AppHost.signIn("pro", "2025551450", "Ann Admin");
        openStaff(a, "Soap Shop");
        AppHost.waitUntil("Bea listed", () -> rows(a).contains("Bea Member"));

        click(a, "Add staff");
        a.findViewById(R.id.button_phone_number).performClick();
        AppHost.waitUntil("86", () -> AppHost.screen(a) instanceof PhoneNumberFragment);
        ((EditText) a.findViewById(R.id.edit_text_phone)).setText("2025551459");
        menu(a, R.id.action_done);
        AppHost.waitUntil("the code's message", () -> StaffTest.topDialog(a) != null && AppHost.texts(StaffTest
                .topDialog(a).getWindow().getDecorView()).contains("No user with this phone number was found. Send an invitation?"));
        // Declining the invitation leaves the phone screen open for another number.
        clickInDialog(a, "No");
        assertEquals(PhoneNumberFragment.class, AppHost.screen(a).getClass());

        ((EditText) a.findViewById(R.id.edit_text_phone)).setText("2025551451");
        // Bea's number is entered next; she is already a member, so the add is refused with a
        // toast.
        menu(a, R.id.action_done);
        AppHost.waitUntil("the message", () -> "Bea Member is already on the staff".equals(ShadowToast.getTextOfLatestToast()));
        // The staff helper still gives a single value for Bea, so the refused add made no second
        // entry.
        assertEquals("[false]", staff(ann, mid, "Bea Member"));
    }

    @Test
    public void whoMayAddOrRemoveWhom() throws Exception {
        OtherApp ann = OtherApp.signIn("pro", "+12025551452", "Ann Owner");
        OtherApp bea = OtherApp.signIn("pro", "+12025551453", "Bea Employee");
        OtherApp cid = OtherApp.signIn("pro", "+12025551454", "Cid Admin");
        OtherApp dan = OtherApp.signIn("pro", "+12025551455", "Dan Outsider");
        // m is the merchant path that the member and group calls below extend.
        String m = "/merchant/" + merchant(ann, "Wax Shop");
        ann.call("POST", m + "/user/" + bea.userId, null);
        ann.call("POST", m + "/user/" + cid.userId, null);
        // Cid is made an admin after being added as a plain member.
        ann.call("POST", m + "/user/" + cid.userId + "/admin", null);

        // Adding an existing member gives 409, an unknown user id 404, and an outsider listing the
        // users 403.
        ann.expect(409, "POST", m + "/user/" + bea.userId, null);
        ann.expect(404, "POST", m + "/user/no-such-user", null);
        dan.expect(403, "GET", m + "/users", null);
        // an employee adds, removes and promotes nobody
        bea.expect(403, "POST", m + "/user/" + dan.userId, null);
        bea.expect(403, "POST", m + "/user/" + bea.userId + "/admin", null);
        bea.expect(403, "DELETE", m + "/user/" + cid.userId, null);
        // an admin: not another admin, nor the owner, nor themselves
        cid.expect(403, "DELETE", m + "/user/" + ann.userId + "/admin", null);
        cid.expect(403, "DELETE", m + "/user/" + cid.userId + "/admin", null);
        // Even the owner gets 403 when removing Cid while Cid is an admin.
        ann.expect(403, "DELETE", m + "/user/" + cid.userId, null);
        cid.expect(204, "DELETE", m + "/user/" + bea.userId, null);
        // The second removal of Bea gives 404 because she is already gone.
        cid.expect(404, "DELETE", m + "/user/" + bea.userId, null);
        // leaving: anyone but the owner
        cid.expect(204, "DELETE", m + "/user/" + cid.userId, null);
        ann.expect(403, "DELETE", m + "/user/" + ann.userId, null);
        // Once Cid has left, Cid can no longer add members.
        cid.expect(403, "POST", m + "/user/" + bea.userId, null);

        // groups: a name is needed; the maker's merchants join its groups; its admins are the maker's
        ann.expect(400, "POST", "/merchant/group", "{\"name\":\" \"}");
        String g = "/merchant/group/" + ann.call("POST", "/merchant/group", "{\"name\":\"East\"}").get("id").asText();
        String other = "/merchant/group/" + dan.call("POST", "/merchant/group", "{\"name\":\"Dan's\"}").get("id").asText();
        // Cutting "/merchant" off a group path and adding it to m gives "/merchant/<merchant
        // id>/group/<group id>". Ann may not join Dan's group, but may join her own.
        ann.expect(403, "POST", m + other.substring("/merchant".length()), null);
        ann.expect(204, "POST", m + g.substring("/merchant".length()), null);
        dan.expect(403, "POST", g + "/user/" + dan.userId + "/admin", null);
        ann.expect(204, "POST", g + "/user/" + bea.userId + "/admin", null);
        // Making the same user a group admin a second time gives 409.
        ann.expect(409, "POST", g + "/user/" + bea.userId + "/admin", null);
        bea.expect(403, "DELETE", g + "/user/" + ann.userId + "/admin", null);
        // As a group admin, Bea still cannot clear the name or delete the group; only its maker
        // deletes it.
        bea.expect(400, "PATCH", g, "{\"name\":\"\"}");
        bea.expect(403, "DELETE", g, null);
        ann.expect(204, "DELETE", g, null);
        // After the group is deleted, the merchant record has no group field, or it is null.
        assertFalse(ann.call("GET", m, null).has("group") && !ann.call("GET", m, null).get("group").isNull());
    }
}
