package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.f_2;
import com.google.firebase.c_2;

import e3.d_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so that the double-checked locking in getOrCreate publishes a fully built instance.
     */
    private static volatile AnalyticsConnector instance;

    final q3.a_2 measurement;

    final Map<String, Object> listeners;

    AnalyticsConnectorImpl(q3.a_2 measurement) {
        d_2.j(measurement);
        this.measurement = measurement;
        // Keyed by origin. At most one listener object is kept per origin.
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getOrCreate(c_2 app, Context context, i5.d_2 subscriber) {
        d_2.j(app);
        d_2.j(context);
        d_2.j(subscriber);
        d_2.j(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // The second check inside the lock stops two threads from both building an
                // instance.
                if (instance == null) {
                    // Capacity 1, since at most the data-collection flag is put into it.
                    Bundle bundle = new Bundle(1);
                    if (app.r()) {
                        // Forward later changes of the data collection default to the measurement instance
                        subscriber.a(com.google.firebase.a_2.class, new Executor() {
                            @Override
                            public final void execute(Runnable runnable) {
                                // Runs the handler directly on the posting thread, with no thread
                                // hop.
                                runnable.run();
                            }
                        }, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.a()).a;
                            // Takes the same lock as creation, so it waits until getOrCreate has
                            // assigned instance.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) d_2.j(instance)).measurement.c(enabled);
                            }
                        });
                        // Only set when app.r() is true; otherwise the measurement instance gets
                        // an empty bundle.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.q());
                    }
                    instance = new AnalyticsConnectorImpl(u2_2.r(context, null, null, null, bundle).o());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        // An empty origin never counts as registered, and neither does a key mapped to null.
        return (origin.isEmpty() || !this.listeners.containsKey(origin) ||  this.listeners.get(origin) == null) ? false : true;
    }

    @Override
    public AnalyticsConnector.ConnectorHandle registerListener(String origin, AnalyticsConnector.AnalyticsConnectorListener analyticsConnectorListener) {
        d_2.j(analyticsConnectorListener);
        if (!b_2.f(origin)) {
            return null;
        }
        // One listener per origin: a second registration returns null and keeps the first.
        if (hasListener(origin)) {
            return null;
        }
        q3.a_2 measurement = this.measurement;
        Object obj = null;
        // Only fiam, crash and clx get a listener. Any other origin returns null and stores
        // nothing.
        if ("fiam".equals(origin)) {
            obj = new com.google.firebase.analytics.connector.internal.d_2(measurement, analyticsConnectorListener);
        } else if ("crash".equals(origin) || "clx".equals(origin)) {
            obj = new f_2(measurement, analyticsConnectorListener);
        }
        if (obj == null) {
            return null;
        }
        this.listeners.put(origin, obj);
        return new AnalyticsConnector.ConnectorHandle() {
        };
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one so the checks below have something to read.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // If any check fails, the event is dropped without notice.
        if (!b_2.f(origin) || !b_2.d(name, bundle) || !b_2.c(origin, name, bundle)) {
            return;
        }
        b_2.b(origin, name, bundle);
        this.measurement.a(origin, name, bundle);
    }
}
