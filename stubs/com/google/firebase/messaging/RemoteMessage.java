// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a push's data payload
// and, when it has one, its notification body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** body may be null: the message then has no notification part. */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data;
        this.notification = body != null ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
