// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): one push, read
// from a Bundle; the keys "title"/"body" of the bundle "notification" make its notification part,
// "from", "message_id", "message_type", "collapse_key", "to", "sent_time", "ttl" its header, and the
// bundle "data" its data part.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public static class Notification {
        private final Bundle mPart;

        Notification(Bundle part) {
            mPart = part;
        }

        public String getTitle() {
            return mPart.getString("title");
        }

        public String getBody() {
            return mPart.getString("body");
        }
    }

    public Notification getNotification() {
        Bundle part = mBundle.getBundle("notification");
        return part == null ? null : new Notification(part);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        Bundle part = mBundle.getBundle("data");
        if (part != null) {
            for (String key : part.keySet()) {
                data.put(key, String.valueOf(part.get(key)));
            }
        }
        return data;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public String getCollapseKey() {
        return mBundle.getString("collapse_key");
    }

    public String getMessageId() {
        return mBundle.getString("message_id");
    }

    public String getMessageType() {
        return mBundle.getString("message_type");
    }

    public String getTo() {
        return mBundle.getString("to");
    }

    public long getSentTime() {
        return mBundle.getLong("sent_time");
    }

    public int getTtl() {
        return mBundle.getInt("ttl");
    }
}
