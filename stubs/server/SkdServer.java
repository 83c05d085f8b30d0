// Stands in for the app's three servers (ARS: sign-in, users, files, support chats; SKD: merchants,
// cashback, chats, checkouts; BMS: catalog), which cannot be had here. One small HTTP server on this
// machine's loopback (okhttp's MockWebServer), working from in-memory state. Point the app at it
// with com.cynovel.citynet.skd.BuildConfig.SERVER = SkdServer.start(). Paths: "/ars/..." and
// "/users/role/..." go to ARS, "/bms/..." to BMS, the rest to SKD. Sign-in is a plain stand-in: the
// SMS codes go to System.out and lastCode(phone) reads them.
package server;

import com.cynovel.citynet.ars.data.model.ChatCounter;
import com.cynovel.citynet.ars.data.model.Id;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.commons.network.RestService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SkdServer extends Dispatcher {
    static final ObjectMapper MAPPER = RestService.getInstance().getMapper();
    /**
     * Held so the quieter level set in start() stays (java.util.logging keeps loggers weakly).
     */
    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SkdServer ourInstance = null;
    private static volatile int apiVersion = 2;
    private static volatile long passed;

    private final MockWebServer web = new MockWebServer();
    private String url;
    final Ars ars = new Ars(this);
    final Skd skd = new Skd(this);
    /**
     * The areas served in their own files, tried in order before ARS, SKD and BMS with the whole
     * path ("ars/...", "bms/..." or SKD's own); each returns null for a path it does not serve.
     */
    final List<Area> areas = new ArrayList<>();

    interface Area {
        MockResponse handle(Req c) throws IOException;
    }
    /**
     * Files uploaded through ARS (A PUT file/) and SKD (S PUT file), by id; both GETs read them.
     */
    private final Map<String, StoredFile> files = new HashMap<>();
    /**
     * Push token to the last data message sent to it.
     */
    private final Map<String, Map<String, String>> pushes = new HashMap<>();

    private static class StoredFile {
        String type;
        byte[] data;
        boolean open;
        String owner;
    }

    private SkdServer() {
        // areas: one line each
        areas.add(new Chats(this));
        areas.add(new Till(this));
        areas.add(new Club(this));
        areas.add(new Cashier(this));
        areas.add(new MerchantAdmin(this));
        areas.add(new Team(this));
        areas.add(new Shell(this));
        areas.add(new Storefront(this));
        areas.add(new Bms(this));
    }

    /**
     * Starts the server once per JVM and returns its base URL, "http://127.0.0.1:PORT".
     */
    public static synchronized String start() {
        if (ourInstance == null) {
            SkdServer server = new SkdServer();
            WEB_LOG.setLevel(Level.WARNING);
            server.web.setDispatcher(server);
            InetAddress loopback = InetAddress.getLoopbackAddress();
            try {
                server.web.start(loopback, 0);
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
            server.url = "http://" + loopback.getHostAddress() + ":" + server.web.getPort();
            System.out.println("Server stand-in at " + server.url);
            ourInstance = server;
        }
        return ourInstance.url;
    }

    /**
     * The last SMS code made for this phone (as the app sends it, e.g. "+79990001122") and not
     * used yet, or null.
     */
    public static String lastCode(String phone) {
        SkdServer server = ourInstance;
        if (server == null) return null;
        synchronized (server) {
            return server.ars.code(phone);
        }
    }

    /**
     * Gives the user of this phone an ARS role (e.g. "CHAT_ADMIN", a supporter), as ARS's own
     * administration does; false for a phone no user has.
     */
    public static boolean grantRole(String phone, String role) {
        SkdServer server = ourInstance;
        if (server == null) return false;
        synchronized (server) {
            User u = server.ars.byPhone(phone);
            if (u != null) server.ars.grantRole(u.id, role);
            return u != null;
        }
    }

    /**
     * The one-time code of the last QR login request of this app id, or null.
     */
    public static String lastQrCode(String appId) {
        SkdServer server = ourInstance;
        if (server == null) return null;
        synchronized (server) {
            return server.ars.qrCode(appId);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        // MockWebServer also queues every request for takeRequest(); dropping one per call keeps
        // that queue from growing.
        web.takeRequest(0, TimeUnit.SECONDS);
        Req c = new Req(request);
        MockResponse response;
        synchronized (this) {
            try {
                response = route(c);
            } catch (JsonProcessingException e) {
                System.out.println("bad body: " + c.verb + " " + c.path + ": " + e.getOriginalMessage());
                response = status(400);
            } catch (Exception e) {
                System.out.println("failed: " + c.verb + " " + c.path);
                e.printStackTrace(System.out);
                response = status(500);
            }
        }
        if (response == null) {
            System.out.println("not served: " + c.verb + " " + c.path);
            response = status(404);
        }
        return response;
    }

    /**
     * Sets the API version served (2 at the start); a request with an older X-Api-Version gets
     * 426, "update the app".
     */
    public static void serveApiVersion(int version) {
        apiVersion = version;
    }

    private MockResponse route(Req c) throws IOException {
        String version = c.header("X-Api-Version");
        if (version != null && number(version, 0) < apiVersion) return status(426);
        for (Area area : areas) {
            MockResponse response = area.handle(c);
            if (response != null) return response;
        }
        String first = c.segs.isEmpty() ? "" : c.segs.get(0);
        if (first.equals("ars")) return ars.handle(c.shift());
        if (first.equals("bms")) return null;
        if (first.equals("users")) return ars.handle(c);
        return skd.handle(c);
    }

    // ---- push messages (FCM)

    /**
     * Sends a data message to every app the user is signed in on that gave a push token (A PATCH
     * user/app/{app_id}); body, when not null, is the notification's text.
     */
    void push(String userId, Map<String, String> data, String body) {
        push(userId, data, body, null);
    }

    /**
     * As push, but not to the app with the app id exceptApp (the one whose request caused it).
     */
    void push(String userId, Map<String, String> data, String body, String exceptApp) {
        for (String token : ars.pushTokens(userId, exceptApp)) {
            sendTo(token, data, body);
        }
    }

    /**
     * Sends a data message to one app's push token.
     */
    void sendTo(String token, Map<String, String> data, String body) {
        pushes.put(token, data);
        FirebaseMessaging.send(token, data, body);
    }

    /**
     * The last data message sent to this push token, or null; what an app that is not running
     * here would have got.
     */
    public static Map<String, String> lastPush(String token) {
        SkdServer server = ourInstance;
        if (server == null) return null;
        synchronized (server) {
            return server.pushes.get(token);
        }
    }

    /**
     * Moves the server's clock on, as that much waiting would: SMS and QR codes and temporary
     * sessions run out. Less than 0 moves it back, so what is made meanwhile is dated then.
     * (System.currentTimeMillis here is the host's, which the looper leaves.)
     */
    public static void passTime(long millis) {
        passed += millis;
    }

    // ---- files (both servers)

    MockResponse putFile(Req c, User me) throws IOException {
        if (me == null) return refused(c);
        StoredFile f = new StoredFile();
        f.type = c.header("Content-Type");
        f.data = c.bytes();
        f.open = "Public".equals(c.q("access"));
        f.owner = me.id;
        Id id = new Id();
        id.id = newId();
        files.put(id.id, f);
        return json(id);
    }

    MockResponse getFile(Req c, String id, User me) {
        StoredFile f = files.get(id);
        if (f == null) return status(404);
        if (!f.open && me == null) return refused(c);
        MockResponse r = new MockResponse().setBody(new Buffer().write(f.data));
        if (f.type != null) r.setHeader("Content-Type", f.type);
        return r;
    }

    /**
     * Deletes a file that the user uploaded: 204, or 404 for none of theirs with this id.
     */
    MockResponse deleteFile(String id, User me) {
        StoredFile f = files.get(id);
        if (f == null || !me.id.equals(f.owner)) return status(404);
        files.remove(id);
        return done();
    }

    // ---- helpers shared by Ars and Skd

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static long now() {
        return System.currentTimeMillis() + passed;
    }

    /**
     * Six digits: the SMS code screen sends the code once six are typed.
     */
    static String code6() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    static MockResponse done() {
        return status(204);
    }

    static MockResponse json(Object body) throws JsonProcessingException {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(MAPPER.writeValueAsString(body));
    }

    /**
     * No token: 401. A token that is unknown or expired: 403, so the app refreshes it.
     */
    static MockResponse refused(Req c) {
        return status(c.header("Authorization") == null ? 401 : 403);
    }

    /**
     * The read count of this user in a chat's counters, 0 without one.
     */
    static long read(List<ChatCounter> counters, String userId) {
        if (counters != null) {
            for (ChatCounter counter : counters) {
                if (userId.equals(counter.userID)) return counter.read;
            }
        }
        return 0;
    }

    /**
     * A JSON list of the items, as the query asks: filter_a.b=v (the value at that path equals v,
     * "null" matching none; for a list of language strings, a value contains v, any case),
     * filter_in_a=v1,v2, gt_a / ge_a / lt_a / le_a (numbers), sort=a.b with direction=asc|desc, then
     * the page first (offset) and max (count).
     */
    static MockResponse list(Req c, Collection<?> items) throws JsonProcessingException {
        List<JsonNode> nodes = new ArrayList<>();
        for (Object item : items) {
            JsonNode node = item instanceof JsonNode ? (JsonNode) item : MAPPER.valueToTree(item);
            if (matches(c, node)) nodes.add(node);
        }
        final String sort = c.q("sort");
        if (sort != null) {
            Comparator<JsonNode> order = new Comparator<JsonNode>() {
                @Override
                public int compare(JsonNode a, JsonNode b) {
                    return compareValues(first(a, sort), first(b, sort));
                }
            };
            nodes.sort("desc".equalsIgnoreCase(c.q("direction")) ? order.reversed() : order);
        }
        int from = (int) Math.min(nodes.size(), Math.max(0, number(c.q("first"), 0)));
        long max = number(c.q("max"), 0);
        int to = max > 0 ? (int) Math.min(nodes.size(), from + max) : nodes.size();
        ArrayNode out = MAPPER.createArrayNode();
        out.addAll(nodes.subList(from, to));
        return json(out);
    }

    private static boolean matches(Req c, JsonNode node) {
        for (String name : c.url.queryParameterNames()) {
            String value = c.q(name);
            if (value == null) continue;
            boolean ok = true;
            if (name.startsWith("filter_in_")) {
                ok = anyEquals(values(node, name.substring(10)), Arrays.asList(value.split(",")));
            } else if (name.startsWith("filter_")) {
                ok = anyEquals(values(node, name.substring(7)), Collections.singletonList(value));
            } else if (name.length() > 3 && name.charAt(2) == '_'
                    && Arrays.asList("gt", "ge", "lt", "le").contains(name.substring(0, 2))) {
                long limit = number(value, 0);
                List<JsonNode> found = values(node, name.substring(3));
                long v = found.isEmpty() ? 0 : found.get(0).asLong();
                switch (name.substring(0, 2)) {
                    case "gt": ok = v > limit; break;
                    case "ge": ok = v >= limit; break;
                    case "lt": ok = v < limit; break;
                    default: ok = v <= limit; break;
                }
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean anyEquals(List<JsonNode> found, List<String> wanted) {
        if (found.isEmpty()) return wanted.contains("null");
        for (JsonNode v : found) {
            if (v.isNull()) {
                if (wanted.contains("null")) return true;
            } else if (v.isObject() && v.has("value")) {
                String text = v.get("value").asText().toLowerCase();
                for (String w : wanted) {
                    if (text.contains(w.toLowerCase())) return true;
                }
            } else if (wanted.contains(v.asText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The values at a dotted path; lists on the way (and at the end) give each element.
     */
    private static List<JsonNode> values(JsonNode node, String path) {
        List<JsonNode> out = new ArrayList<>();
        collect(node, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(JsonNode node, String[] path, int i, List<JsonNode> out) {
        if (node == null || node.isMissingNode()) return;
        if (node.isArray()) {
            for (JsonNode e : node) collect(e, path, i, out);
        } else if (i == path.length) {
            out.add(node);
        } else {
            collect(node.get(path[i]), path, i + 1, out);
        }
    }

    private static JsonNode first(JsonNode node, String path) {
        List<JsonNode> found = values(node, path);
        return found.isEmpty() ? null : found.get(0);
    }

    private static int compareValues(JsonNode a, JsonNode b) {
        if (a != null && b != null && a.isNumber() && b.isNumber()) {
            return Long.compare(a.asLong(), b.asLong());
        }
        return text(a).compareTo(text(b));
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() ? "" : node.asText();
    }

    private static long number(String value, long otherwise) {
        if (value == null) return otherwise;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
