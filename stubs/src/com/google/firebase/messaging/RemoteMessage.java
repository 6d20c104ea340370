// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a message
// made from the extras of its delivery: "from", "google.delivered_priority" ("high" or "normal")
// and the data pairs (every other string extra whose key doesn't start with "google.").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")) data.put(key, (String) value);
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public int getPriority() {
        String priority = bundle.getString("google.delivered_priority");
        return "high".equals(priority) ? PRIORITY_HIGH : "normal".equals(priority) ? PRIORITY_NORMAL : PRIORITY_UNKNOWN;
    }
}
