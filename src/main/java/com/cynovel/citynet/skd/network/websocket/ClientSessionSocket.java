/*
 * Keeps a WebSocket open for one client session and tells a listener when the server reports a
 * balance change. createWebSocket clears the closed flag and connects, and on open the listener
 * sends a JSON message that carries the session id as Authorization with keepAlive true. A text
 * frame containing balanceChanges leads to onBalanceChanged being posted to the shared handler.
 * The closed flag and the reconnect runnable are shared: a failure with no response schedules
 * reconnect after five seconds, while closeWebSocket sets closed and drops the pending runnable.
 */
package com.cynovel.citynet.skd.network.websocket;

import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.utils.CommonsTools;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class ClientSessionSocket {

    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private static final long RECONNECT_DELAY_MS = 5000;
    private String session_id;
    private OkHttpClient client = new OkHttpClient();
    private WebSocket ws = null;
    private boolean closed = true;
    /**
     * Checks closed when it actually runs, so a reconnect that was already queued when
     * closeWebSocket ran does nothing.
     */
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (!closed) createWebSocket();
        }
    };

    private ClientSessionListener listener;

    public interface ClientSessionListener {
        void onBalanceChanged();
    }


    public ClientSessionSocket(String session_id, ClientSessionListener listener) {
        this.session_id = session_id;
        this.listener = listener;
    }

    public void createWebSocket() {
        closed = false;
        // Drops any pending reconnect so that a manual connect is not followed by a second socket
        // five seconds later.
        CommonsTools.handler().removeCallbacks(reconnect);
        Request request = new Request.Builder().url(BuildConfig.server("wss://api.service.example", "") + "/session/socket").build();
        ws = client.newWebSocket(request, new AuthListener());
    }

    public void closeWebSocket() {
        closed = true;
        CommonsTools.handler().removeCallbacks(reconnect);
        // ws is null until the first createWebSocket, so closing before any connect only sets the
        // flag.
        if (ws != null) ws.close(NORMAL_CLOSURE_STATUS, null);
    }

    private class AuthListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            String message = "{\"Authorization\":\"" + session_id + "\", \"keepAlive\":true}";
            Tools.log("WebSocket send auth");
            webSocket.send(message);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Tools.log("WebSocket Receiving : " + text);
            // This is a substring test: any text frame with balanceChanges anywhere in it counts,
            // and the frame content is not passed to the listener.
            if (text != null && text.contains("balanceChanges")) {
                CommonsTools.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBalanceChanged();
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Tools.log("WebSocket Receiving bytes : " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            Tools.log("WebSocket Closing : " + code + " / " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Tools.log("WebSocket Error : " + t.getMessage());
            // no server response: reconnect
            if (response == null) {
                // Failures that carry a server response do not reconnect. A reconnect opens a
                // fresh socket after a delay, unless the socket has been closed by then.
                CommonsTools.handler().postDelayed(reconnect, RECONNECT_DELAY_MS);
            }
        }
    }

}
