package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the analytics connector's checks (Firebase is a service, not rebuilt). An origin
 * must be one the connector serves; an event name and each parameter key must be 1 to 40 letters,
 * digits or underscores starting with a letter, outside the reserved prefixes; a value must be a
 * string of at most 100 characters, a number or a boolean; at most 25 parameters; and an origin
 * may not log an event named under another origin.
 */
public final class b_2 {

    /** The id of the message a listener gets for each event of its origin. */
    public static final int MESSAGE_EVENT = 1;

    static final List<String> ORIGINS = Arrays.asList("fiam", "crash", "clx");

    private static final List<String> RESERVED_PREFIXES = Arrays.asList("firebase_", "google_", "ga_");

    private b_2() {
    }

    /** Whether the origin is one the connector serves. */
    public static boolean f(String origin) {
        return origin != null && ORIGINS.contains(origin);
    }

    /** Whether the event name and its parameters are well formed. */
    public static boolean d(String name, Bundle params) {
        if (!isName(name) || params.size() > 25) {
            return false;
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            boolean valueAllowed = value instanceof String ? ((String) value).length() <= 100
                    : value instanceof Long || value instanceof Integer || value instanceof Double
                    || value instanceof Boolean;
            if (!isName(key) || !valueAllowed) {
                return false;
            }
        }
        return true;
    }

    /** Whether the origin may log the event: not one named under another origin. */
    public static boolean c(String origin, String name, Bundle params) {
        for (String other : ORIGINS) {
            if (!other.equals(origin) && name.startsWith(other + "_")) {
                return false;
            }
        }
        return true;
    }

    /** Tags the parameters with the origin that logged them. */
    public static void b(String origin, String name, Bundle params) {
        params.putString("_o", origin);
    }

    /** The message a listener gets for an event. */
    static Bundle e(String name, Bundle params) {
        Bundle message = new Bundle(params);
        message.putString("_n", name);
        return message;
    }

    private static boolean isName(String name) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
