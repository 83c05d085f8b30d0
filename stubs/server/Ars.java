// Part of the stand-in for the app's servers (see SkdServer): ARS, the sign-in and user server
// (apps, SMS codes and tokens, users and roles, files, support chats), in memory. Sign-in is a
// plain stand-in: each code it makes goes to System.out instead of an SMS.
package server;

import com.cynovel.citynet.ars.data.model.AllMessages;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.AuthPhone;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.Chat;
import com.cynovel.citynet.ars.data.model.ChatApp;
import com.cynovel.citynet.ars.data.model.ChatMessage;
import com.cynovel.citynet.ars.data.model.OTP;
import com.cynovel.citynet.ars.data.model.PostCreateUser;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.QRResponse;
import com.cynovel.citynet.ars.data.model.RefreshRequest;
import com.cynovel.citynet.ars.data.model.Role;
import com.cynovel.citynet.ars.data.model.RoleTime;
import com.cynovel.citynet.ars.data.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static server.SkdServer.code6;
import static server.SkdServer.done;
import static server.SkdServer.json;
import static server.SkdServer.list;
import static server.SkdServer.newId;
import static server.SkdServer.now;
import static server.SkdServer.refused;
import static server.SkdServer.status;

class Ars {
    static final String APP_HEADER = "X-OE-UAPP-KEY";
    /**
     * Seconds an access token lives.
     */
    static final long ACCESS_TTL = 3600;
    /**
     * Milliseconds a QR one-time code lives; the checkout login screen renews its QR after that.
     */
    static final long QR_TTL = 120 * 1000;

    final SkdServer server;
    final Map<String, App> apps = new HashMap<>();
    /**
     * App id to the user signed in on it.
     */
    final Map<String, String> appUsers = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, List<RoleTime>> roles = new HashMap<>();
    /**
     * Phone to the last SMS code made for it, until used.
     */
    final Map<String, String> codes = new HashMap<>();
    /**
     * App id to the last QR one-time code made for it.
     */
    final Map<String, String> qrCodes = new HashMap<>();
    final Map<String, Token> byAccess = new HashMap<>();
    final Map<String, Token> byRefresh = new HashMap<>();
    final List<SupportChat> chats = new ArrayList<>();

    static class Token {
        String userId;
        String access;
        String refresh;
        long expires;
    }

    static class SupportChat {
        String owner;
        Chat chat;
        List<ChatMessage> messages = new ArrayList<>();
        /**
         * The app the chat was opened from, and the supporter who answered last.
         */
        ChatApp app;
        String lastSupporter;
    }

    Ars(SkdServer server) {
        this.server = server;
    }

    String qrCode(String appId) {
        return qrCodes.get(appId);
    }

    /**
     * The push tokens of the apps the user is signed in on.
     */
    List<String> pushTokens(String userId) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> e : appUsers.entrySet()) {
            App app = apps.get(e.getKey());
            if (userId.equals(e.getValue()) && app != null && app.messageToken != null) tokens.add(app.messageToken);
        }
        return tokens;
    }

    String code(String phone) {
        return codes.get(phone);
    }

    /**
     * The user whose access token the request carries, null for none, an unknown or an expired
     * one.
     */
    User user(Req c) {
        Token t = byAccess.get(c.header("Authorization"));
        if (t == null || t.expires < now()) return null;
        return users.get(t.userId);
    }

    /**
     * Gives the user a role once (S POST auth/user/create gives SKD_MERCHANT).
     */
    void grantRole(String userId, String name) {
        User u = users.get(userId);
        if (u == null || u.hasRole(name)) return;
        Role role = new Role();
        role.id = newId();
        role.name = name;
        u.roles.add(role);
        RoleTime time = new RoleTime();
        time.role = name;
        time.whenCreated = time.whenUpdated = now();
        roles.get(userId).add(time);
    }

    MockResponse handle(Req c) throws IOException {
        // apps and tokens
        if (c.is("POST", "user/app")) {
            App app = c.body(App.class);
            if (app == null) return status(400);
            app.id = newId();
            apps.put(app.id, app);
            return json(app);
        }
        if (c.is("PATCH", "user/app/*")) {
            App app = apps.get(c.arg(0));
            // 401 makes the app register itself again.
            if (app == null) return status(401);
            App change = c.body(App.class);
            if (change != null) {
                app.messageToken = change.messageToken;
                if (change.data != null) app.data = change.data;
                if (change.locale != null) app.locale = change.locale;
            }
            return json(app);
        }
        if (c.is("POST", "token/refresh")) {
            RefreshRequest request = c.body(RefreshRequest.class);
            Token old = request == null || request.refreshToken == null ? null : byRefresh.remove(request.refreshToken);
            if (old == null || !users.containsKey(old.userId)) return status(401);
            byAccess.remove(old.access);
            return json(authorization(users.get(old.userId), c));
        }
        if (c.is("POST", "user/logout")) {
            String access = c.header("Authorization");
            Token t = access == null ? null : byAccess.remove(access);
            if (t != null) byRefresh.remove(t.refresh);
            appUsers.remove(c.header(APP_HEADER));
            return done();
        }

        // sign-in and registration
        if (c.is("GET", "user/phone/otp/*")) {
            if (!appKnown(c)) return status(401);
            String phone = c.arg(0);
            // An unknown phone is 404 (the login screen then offers to register), unless a
            // signed-in user asks for it.
            if (byPhone(phone) == null && user(c) == null) return status(404);
            String code = code6();
            codes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return done();
        }
        if (c.is("POST", "user/phone/signin/*")) {
            if (!appKnown(c)) return status(401);
            String phone = c.arg(0);
            OTP otp = c.body(OTP.class);
            User u = byPhone(phone);
            // A wrong code is 404: the SMS code screen shows "wrong code" for it.
            if (u == null || otp == null || otp.otp == null || !otp.otp.equals(codes.get(phone))) {
                return status(404);
            }
            codes.remove(phone);
            for (AuthPhone p : u.authPhones) {
                if (phone.equals(p.number)) p.approved = true;
            }
            return json(authorization(u, c));
        }
        if (c.is("POST", "user")) {
            if (!appKnown(c)) return status(401);
            PostCreateUser post = c.body(PostCreateUser.class);
            if (post == null || post.name == null || post.phone == null) return status(400);
            // The register screen shows "login exists" for 409.
            if (byPhone(post.phone) != null) return status(409);
            User u = new User();
            u.id = newId();
            u.name = post.name;
            u.info = post.info;
            AuthPhone phone = new AuthPhone();
            phone.number = post.phone;
            u.authPhones = new ArrayList<>();
            u.authPhones.add(phone);
            u.properties = properties(post.properties);
            u.roles = new ArrayList<>();
            users.put(u.id, u);
            roles.put(u.id, new ArrayList<RoleTime>());
            return json(u);
        }
        if (c.is("GET", "user/qr/request/otp")) {
            if (!appKnown(c)) return status(401);
            QRResponse qr = new QRResponse();
            qr.user_app_id = c.header(APP_HEADER);
            qr.otp = code6();
            qr.timeout = QR_TTL;
            qrCodes.put(qr.user_app_id, qr.otp);
            System.out.println("QR code for app " + qr.user_app_id + ": " + qr.otp);
            return json(qr);
        }

        // everything below needs a signed-in user
        User me = user(c);
        if (c.is("GET", "file/*")) return server.getFile(c, c.arg(0), me);
        if (me == null) return isServed(c) ? refused(c) : null;

        if (c.is("GET", "user/self/roles")) {
            return json(roles.get(me.id));
        }
        if (c.is("GET", "user/*")) {
            User u = users.get(c.arg(0));
            return u == null ? status(404) : json(u);
        }
        if (c.is("PATCH", "user/*")) {
            // 402: only the user changes itself.
            if (!me.id.equals(c.arg(0))) return status(402);
            User change = c.body(User.class);
            if (change != null) {
                if (change.name != null) me.name = change.name;
                if (change.info != null) me.info = change.info;
                if (change.properties != null) me.properties = properties(change.properties);
            }
            server.push(me.id, Collections.singletonMap("change", "profile"), null);
            return json(me);
        }
        if (c.is("PUT", "file")) {
            return server.putFile(c, me);
        }

        // support chats
        if (c.is("GET", "chats")) {
            List<Chat> own = new ArrayList<>();
            for (SupportChat s : chats) {
                if (s.owner.equals(me.id)) own.add(s.chat);
            }
            return json(own);
        }
        if (c.is("POST", "chat")) {
            SupportChat s = new SupportChat();
            s.owner = me.id;
            s.chat = new Chat();
            s.chat.id = newId();
            s.chat.status = Chat.STATUS_USER;
            s.chat.whenCreated = s.chat.whenUpdated = now();
            s.chat.counters = new ArrayList<>();
            s.app = new ChatApp();
            s.app.id = c.header(APP_HEADER);
            s.app.name = c.header("X-OE-APP-KEY");
            chats.add(s);
            return json(s.chat);
        }
        if (c.is("GET", "chats/count")) {
            // A chat admin counts every chat, anyone else their own.
            AllMessages all = new AllMessages();
            for (SupportChat s : chats) {
                if (me.isChatAdmin() || s.owner.equals(me.id)) {
                    all.allMessages += s.chat.totalMessages;
                    all.readMessages += SkdServer.read(s.chat.counters, me.id);
                }
            }
            return json(all);
        }
        if (c.is("GET", "messages/*")) {
            SupportChat s = chat(c.arg(0));
            if (s == null || !(me.isChatAdmin() || s.owner.equals(me.id))) return status(404);
            return list(c, s.messages);
        }
        return null;
    }

    /**
     * Whether the path (with a user) is one this class serves, so a request without a user gets
     * 401/403 there and "not served" elsewhere.
     */
    boolean isServed(Req c) {
        return c.is("GET", "user/self/roles") || c.is("GET", "user/*") || c.is("PATCH", "user/*")
                || c.is("PUT", "file") || c.is("GET", "chats") || c.is("POST", "chat")
                || c.is("GET", "chats/count") || c.is("GET", "messages/*");
    }

    boolean appKnown(Req c) {
        String id = c.header(APP_HEADER);
        return id != null && apps.containsKey(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            for (AuthPhone p : u.authPhones) {
                if (phone.equals(p.number)) return u;
            }
        }
        return null;
    }

    SupportChat chat(String id) {
        for (SupportChat s : chats) {
            if (s.chat.id.equals(id)) return s;
        }
        return null;
    }

    /**
     * A new access and refresh token for the user, who is from now on signed in on the request's
     * app.
     */
    Authorization authorization(User u, Req c) {
        if (c.header(APP_HEADER) != null) appUsers.put(c.header(APP_HEADER), u.id);
        Token t = new Token();
        t.userId = u.id;
        t.access = newId();
        t.refresh = newId();
        t.expires = now() + ACCESS_TTL * 1000;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        Authorization auth = new Authorization();
        auth.accessToken = t.access;
        auth.refreshToken = t.refresh;
        auth.accessTTL = ACCESS_TTL;
        auth.user = u;
        return auth;
    }

    /**
     * The properties as sent, each given an id when it has none.
     */
    static List<Property> properties(List<Property> sent) {
        List<Property> result = new ArrayList<>();
        if (sent != null) {
            for (Property p : sent) {
                if (p.id == null) p.id = newId();
                result.add(p);
            }
        }
        return result;
    }
}
