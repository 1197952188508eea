package com.google.firebase.messaging;

import android.content.Intent;

/**
 * Stand-in for a received push message, read from the delivering Intent's extras: "from" is the
 * sender, "gcm.notification.body" the notification body (absent for a data-only message).
 */
public class RemoteMessage {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Notification notification;

    RemoteMessage(Intent intent) {
        from = intent.getStringExtra("from");
        String body = intent.getStringExtra("gcm.notification.body");
        notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }
}
