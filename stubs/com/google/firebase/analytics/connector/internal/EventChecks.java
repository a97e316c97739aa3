// Stand-in for Firebase's analytics connector checks (Firebase is a service, not rebuilt here).
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * The checks AnalyticsConnectorImpl runs before an event reaches the measurement instance: the
 * origin must be one the connector serves, the event name and parameter keys must be plain
 * identifiers with values the measurement can record, and an origin may not log an event named
 * under another origin.
 */
public final class EventChecks {

    /** The id of the message a listener gets for each event of its origin. */
    public static final int MESSAGE_EVENT = 1;

    static final List<String> ORIGINS = Arrays.asList("fiam", "crash", "clx");

    private EventChecks() {
    }

    /** Whether the origin is one the connector serves. */
    public static boolean isOriginSupported(String origin) {
        return origin != null && ORIGINS.contains(origin);
    }

    /** Whether the event name and its parameters are well formed. */
    public static boolean isEventWellFormed(String name, Bundle params) {
        if (!isName(name)) {
            return false;
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (!isName(key) || !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the origin may log the event: not one named under another origin. */
    public static boolean isEventAllowedForOrigin(String origin, String name, Bundle params) {
        for (String other : ORIGINS) {
            if (!other.equals(origin) && name.startsWith(other + "_")) {
                return false;
            }
        }
        return true;
    }

    /** Tags the parameters with the origin that logged them. */
    public static void tagWithOrigin(String origin, String name, Bundle params) {
        params.putString("origin", origin);
    }

    /** The message a listener gets for an event. */
    static Bundle messageFor(String name, Bundle params) {
        Bundle message = new Bundle(params);
        message.putString("name", name);
        return message;
    }

    private static boolean isName(String name) {
        return name != null && name.matches("[A-Za-z][A-Za-z0-9_]*");
    }
}
