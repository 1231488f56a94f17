// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the push service cannot be had here.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its sender and its data payload.
 */
public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /**
     * @param from the sender
     * @param data the data payload (copied; null means none)
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The sender. */
    public String getFrom() {
        return from;
    }

    /** The data payload, never null. */
    public Map<String, String> getData() {
        return data;
    }
}
