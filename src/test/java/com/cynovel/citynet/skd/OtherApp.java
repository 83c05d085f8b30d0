package com.cynovel.citynet.skd;

import static org.junit.Assert.assertEquals;

import com.cynovel.citynet.ars.network.OkHttpClientFactory;
import com.cynovel.citynet.skd.manager.chat.ChatsFeedManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.SkdServer;

/**
 * Another app, played over HTTP against the server replacement with the calls and headers that
 * the app sends: its own app id, the product's API key and, once signed in, its access token. It is not running here, so pushes to it are dropped.
 */
public class OtherApp {
    private static final MediaType JSON = MediaType.get("application/json");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final OkHttpClient client = new OkHttpClient();
    private final String product;
    public final String appId;
    public String token;
    public String userId;

    /** A new install of the product ("pro", "club" or "checkout"), registered with ARS. */
    public OtherApp(String product) throws IOException {
        this.product = product;
        token = null;
        appId = call("POST", "/ars/user/app", "{\"platform\":\"ANDROID\"}").get("id").asText();
    }

    /** Signs in by phone (e.g. "+12025550101"), registering the user with this name when new. */
    public static OtherApp signIn(String product, String phone, String name) throws IOException {
        OtherApp app = new OtherApp(product);
        app.send("POST", "/ars/user", "{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"properties\":[]}");
        app.call("GET", "/ars/user/phone/otp/" + phone, null);
        JsonNode auth = app.call("POST", "/ars/user/phone/signin/" + phone,
                "{\"otp\":\"" + SkdServer.lastCode(phone) + "\"}");
        app.token = auth.get("accessToken").asText();
        app.userId = auth.get("user").get("id").asText();
        if (!Product.CHECKOUT.equals(product))
            app.call("POST", "/auth/user/create", "{\"phone\":\"" + phone + "\"}");
        return app;
    }

    /** Sends the call and asserts a 2xx answer; returns the JSON body, null when empty. */
    public JsonNode call(String verb, String path, String json) throws IOException {
        try (Response r = execute(verb, path, json)) {
            String body = r.body() != null ? r.body().string() : "";
            if (!r.isSuccessful())
                throw new AssertionError(verb + " " + path + ": HTTP " + r.code() + " " + body);
            return body.isEmpty() ? null : MAPPER.readTree(body);
        }
    }

    /** Sends the call and returns its HTTP status. */
    public int send(String verb, String path, String json) throws IOException {
        try (Response r = execute(verb, path, json)) {
            return r.code();
        }
    }

    public void expect(int status, String verb, String path, String json) throws IOException {
        assertEquals(verb + " " + path, status, send(verb, path, json));
    }

    private Response execute(String verb, String path, String json) throws IOException {
        RequestBody body = json == null ? (verb.equals("GET") || verb.equals("DELETE") ? null
                : RequestBody.create(JSON, "")) : RequestBody.create(JSON, json);
        Request.Builder rb = new Request.Builder().url(BuildConfig.SERVER + path).method(verb, body)
                .header(OkHttpClientFactory.X_API_VERSION, OkHttpClientFactory.API_VERSION)
                .header(OkHttpClientFactory.APP_KEY_HEADER, Product.CLUB.equals(product)
                        ? ChatsFeedManager.CLUB_APP_KEY : "com.cynovel.citynet.skd." + product)
                .header(OkHttpClientFactory.APP_ID_KEY_HEADER, appId == null ? "" : appId);
        if (token != null)
            rb.header("Authorization", token);
        for (java.util.Map.Entry<String, String> h : headers.entrySet())
            rb.header(h.getKey(), h.getValue());
        return client.newCall(rb.build()).execute();
    }

    /** Headers that some calls add (e.g. the till's app id on A POST user/qr/confirm). */
    public final java.util.Map<String, String> headers = new java.util.HashMap<>();
}
