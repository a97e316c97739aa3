// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package q3;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the measurement SDK (Firebase is a service, not rebuilt). It records whether
 * collection is enabled and, while it is, records each event it is given in the log under tag
 * "FA" and hands it to the registered event listeners. Nothing is uploaded.
 */
public class a_2 {

    public static final String TAG = "FA";

    /** Hears each recorded event. */
    public interface b_2 {
        void a(String origin, String name, Bundle params);
    }

    private final List<b_2> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean collectionEnabled;

    public a_2(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }

    /** Logs an event; dropped while collection is disabled. */
    public void a(String origin, String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        Log.i(TAG, "Logging event: origin=" + origin + ", name=" + name + ", params=" + copy);
        for (b_2 listener : listeners) {
            listener.a(origin, name, copy);
        }
    }

    /** Turns collection on or off. */
    public void c(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Registers a listener for the recorded events. */
    public void b(b_2 listener) {
        listeners.add(listener);
    }
}
