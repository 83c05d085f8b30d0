// Part of the stand-in for the app's servers (see SkdServer): one request, its path split into
// segments (empty ones dropped, so "file/" is "file") and its body read with the app's mapper.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

class Req {
    final String verb;
    /**
     * As sent, query included; for the log.
     */
    final String path;
    final HttpUrl url;
    final List<String> segs = new ArrayList<>();
    /**
     * The segments that the "*" of the last matched pattern stood for.
     */
    private final List<String> args = new ArrayList<>();
    private final RecordedRequest request;
    private final byte[] body;

    Req(RecordedRequest request) {
        this.request = request;
        verb = request.getMethod();
        path = request.getPath();
        url = request.getRequestUrl();
        for (String s : url.pathSegments()) {
            if (!s.isEmpty()) segs.add(s);
        }
        body = request.getBody().readByteArray();
    }

    /**
     * Drops the first segment (the server's prefix, e.g. "ars").
     */
    Req shift() {
        segs.remove(0);
        return this;
    }

    /**
     * Whether this is the verb and the path fits the pattern ("user/*" and so on); on a match
     * arg(i) reads the i-th "*".
     */
    boolean is(String v, String pattern) {
        String[] p = pattern.split("/");
        if (!verb.equals(v) || p.length != segs.size()) return false;
        List<String> found = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                found.add(segs.get(i));
            } else if (!p[i].equals(segs.get(i))) {
                return false;
            }
        }
        args.clear();
        args.addAll(found);
        return true;
    }

    String arg(int i) {
        return args.get(i);
    }

    String q(String name) {
        return url.queryParameter(name);
    }

    String header(String name) {
        return request.getHeader(name);
    }

    byte[] bytes() {
        return body;
    }

    /**
     * The JSON body as this type, null without a body.
     */
    <T> T body(Class<T> type) throws IOException {
        return body.length == 0 ? null : SkdServer.MAPPER.readValue(body, type);
    }
}
