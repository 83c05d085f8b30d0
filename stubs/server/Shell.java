// Part of the stand-in for the app's servers (see SkdServer): the user's own phones (add, verify,
// delete, and confirming another app's sign-in), ARS file deletion and the client-session QR's
// keep-alive, in memory.
package server;

import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.AuthPhone;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.skd.data.model.ClientSession;
import com.cynovel.citynet.skd.data.model.Timeout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Shell implements SkdServer.Area {
    /**
     * Header naming the app whose sign-in a confirmation is for.
     */
    static final String AUTH_APP_HEADER = "X-OE-AUTH-UAPP-KEY";
    /**
     * Seconds a client-session QR stays valid after its last update.
     */
    static final long SESSION_TTL = 300;

    private final SkdServer server;

    Shell(SkdServer server) {
        this.server = server;
    }

    @Override
    public MockResponse handle(Req c) throws IOException {
        boolean ars = !c.segs.isEmpty() && c.segs.get(0).equals("ars");
        if (ars && (c.is("POST", "ars/user/phone/*") || c.is("POST", "ars/user/phone/verify/*")
                || c.is("POST", "ars/user/phone/confirm/*") || c.is("DELETE", "ars/user/phone/*")
                || c.is("DELETE", "ars/file/*"))) {
            User me = server.ars.user(c);
            if (me == null) return refused(c);
            return arsCall(c, me);
        }
        if (c.is("POST", "auth/user/session/*/update")) {
            User me = server.ars.user(c);
            if (me == null) return refused(c);
            // The signed-in user's own temporary session (the profile QR) or session at a merchant.
            ClientSession session = find(server.skd.tempSessions, c.arg(0), me);
            if (session == null) session = find(server.skd.sessions, c.arg(0), me);
            if (session == null) return status(404);
            session.whenUpdated = now();
            Timeout timeout = new Timeout();
            timeout.timeout = SESSION_TTL;
            return json(timeout);
        }
        return null;
    }

    private MockResponse arsCall(Req c, User me) throws IOException {
        Ars ars = server.ars;
        if (c.is("DELETE", "ars/file/*")) {
            return server.deleteFile(c.arg(0)) ? done() : status(404);
        }
        String phone = c.segs.get(c.segs.size() - 1);
        if (c.is("POST", "ars/user/phone/*")) {
            User owner = ars.byPhone(phone);
            // The add-phone screen shows "login exists" for 409.
            if (owner != null && owner != me) return status(409);
            if (owner == null) {
                AuthPhone p = new AuthPhone();
                p.number = phone;
                me.authPhones.add(p);
            }
            return done();
        }
        if (c.is("DELETE", "ars/user/phone/*")) {
            // The last phone stays: it is how the user signs in.
            AuthPhone p = own(me, phone);
            if (p == null) return status(404);
            if (me.authPhones.size() == 1) return status(409);
            me.authPhones.remove(p);
            return done();
        }
        OTP otp = c.body(OTP.class);
        // A wrong code is 404: the code screens show "wrong code" for it.
        boolean right = otp != null && otp.otp != null && otp.otp.equals(ars.codes.get(phone));
        if (c.is("POST", "ars/user/phone/verify/*")) {
            AuthPhone p = own(me, phone);
            if (p == null || !right) return status(404);
            ars.codes.remove(phone);
            p.approved = true;
            return done();
        }
        // user/phone/confirm: the user's app lets another app sign in with this phone; that app
        // gets the code in an auth_response push and signs in with it.
        String appId = c.header(AUTH_APP_HEADER);
        App app = appId == null ? null : ars.apps.get(appId);
        if (own(me, phone) == null || app == null || !right || !appId.equals(ars.requests.get(phone))) {
            return status(404);
        }
        ars.requests.remove(phone);
        if (app.messageToken != null) {
            Map<String, String> data = new HashMap<>();
            data.put("change", "auth_response");
            data.put("otp", otp.otp);
            data.put("number", phone);
            server.sendTo(app.messageToken, data, null);
        }
        return done();
    }

    private static AuthPhone own(User me, String phone) {
        for (AuthPhone p : me.authPhones) {
            if (phone.equals(p.number)) return p;
        }
        return null;
    }

    private static ClientSession find(Iterable<ClientSession> sessions, String id, User me) {
        for (ClientSession s : sessions) {
            if (s.id.equals(id) && s.client != null && me.id.equals(s.client.arsID)) return s;
        }
        return null;
    }
}
