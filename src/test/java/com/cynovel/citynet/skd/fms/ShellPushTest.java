package com.cynovel.citynet.skd.fms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.skd.AppHost;
import com.cynovel.citynet.skd.OtherApp;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.ServedApplication;
import com.cynovel.citynet.skd.activity.SKDActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.SkdServer;

/** The profile, role and auth_request pushes of sign-in and profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ShellPushTest {

    @Test
    public void profilePushShowsANameChangedInAnotherApp() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551040", "Kay Lowe");
        TextView drawerName = activity.findViewById(R.id.layout_profile).findViewById(R.id.text_view_name);
        assertEquals("Kay Lowe", drawerName.getText().toString());
        OtherApp other = OtherApp.signIn("club", "+12025551040", "Kay Lowe");
        other.call("PATCH", "/ars/user/" + other.userId, "{\"name\":\"Kay Moss\"}");
        AppHost.waitUntil("the new name in the drawer", () -> "Kay Moss".equals(drawerName.getText().toString()));
    }

    @Test
    public void rolePushBringsTheRoleGrantedAfterTheUserWasRead() throws Exception {
        // signed in on a till first, so the user is not an SKD user yet
        OtherApp.signIn("checkout", "+12025551041", "Lee Nunn");
        SKDActivity activity = AppHost.signIn("pro", "2025551041", "Lee Nunn");
        // sign-in reads the user before S POST auth/user/create grants SKD_MERCHANT; the role push
        // brings it
        AppHost.waitUntil("the role", () -> ARSStorage.getInstance().getUser().hasRole(Role.SKD_MERCHANT));
    }

    @Test
    public void authRequestFromAnotherAppIsConfirmedAndItsSignInSucceeds() throws Exception {
        SKDActivity activity = AppHost.signIn("pro", "2025551042", "Max Orr");
        String userId = ARSStorage.getInstance().getUser().id;
        // a new install asks to sign in with this user's phone
        OtherApp other = new OtherApp("pro");
        String token = "push-" + other.appId;
        other.call("PATCH", "/ars/user/app/" + other.appId, "{\"messageToken\":\"" + token + "\"}");
        other.call("GET", "/ars/user/phone/otp/+12025551042", null);
        assertEquals(null, SkdServer.lastPush(token));

        // this app confirms (A POST user/phone/confirm), and the other gets auth_response
        AppHost.waitUntil("the confirmation", () -> SkdServer.lastPush(token) != null);
        Map<String, String> response = SkdServer.lastPush(token);
        assertEquals("auth_response", response.get("change"));
        assertEquals("+12025551042", response.get("number"));
        JsonNode auth = other.call("POST", "/ars/user/phone/signin/" + response.get("number"),
                "{\"otp\":\"" + response.get("otp") + "\"}");
        assertEquals(userId, auth.get("user").get("id").asText());
        assertTrue(ARSStorage.getInstance().isLogined());
    }

    @Test
    public void authRequestIsIgnoredWhenSignedOut() throws Exception {
        AppHost.signIn("pro", "2025551043", "Ned Pitt");
        // the app is signed out locally only, so the server still sends it the request
        ARSStorage.getInstance().logout();
        OtherApp other = new OtherApp("pro");
        String token = "push-" + other.appId;
        other.call("PATCH", "/ars/user/app/" + other.appId, "{\"messageToken\":\"" + token + "\"}");
        other.call("GET", "/ars/user/phone/otp/+12025551043", null);
        AppHost.settle();
        assertEquals(null, SkdServer.lastPush(token));
        assertFalse(ARSStorage.getInstance().isLogined());
    }
}
