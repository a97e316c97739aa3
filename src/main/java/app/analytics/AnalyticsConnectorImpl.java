/*
 * Wraps a measurement SDK instance as one process-wide connector. getOrCreate builds it once,
 * under double-checked locking on the class. For the default app it passes the app's
 * data-collection default in a bundle and subscribes to later changes of that default. logEvent
 * drops events that fail the EventChecks tests, tags the rest with their origin and hands them to
 * the measurement instance. registerListener stores a FiamListener or CrashListener per origin in
 * a concurrent map.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.CrashListener;
import com.google.firebase.analytics.connector.internal.EventChecks;
import com.google.firebase.analytics.connector.internal.FiamListener;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so that the unlocked first null check in getOrCreate sees an instance that another
     * thread has fully built.
     */
    private static volatile AnalyticsConnector instance;

    final AppMeasurementSdk measurement;

    /**
     * Keyed by origin, holding the listener wrappers built in registerListener. Nothing in this
     * class removes an entry, so each origin can be registered once per instance.
     */
    final Map<String, Object> listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.listeners = new ConcurrentHashMap<>();
    }

    /**
     * The arguments are checked on every call, but any call after the first returns the first
     * instance, whatever app, context or subscriber it passes.
     */
    public static AnalyticsConnector getOrCreate(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The outer check lets later calls skip the lock. The inner check stops two threads that
        // both saw null from building two instances.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    // Capacity 1 fits the single flag that may be stored.
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Forward later changes of the data collection default to the measurement instance
                        subscriber.subscribe(DataCollectionDefaultChange.class, new Executor() {
                            // Runs each handler directly on the thread that publishes the event,
                            // with no hand-off.
                            @Override
                            public final void execute(Runnable runnable) {
                                runnable.run();
                            }
                        }, event -> {
                            boolean enabled = event.getPayload().enabled;
                            // Creation holds this same class lock, so a handler running on another
                            // thread waits until instance has been assigned.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).measurement.setMeasurementEnabled(enabled);
                            }
                        });
                        // Only set when app.isDefaultApp() is true; otherwise the measurement
                        // instance gets an empty bundle.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }
        return instance;
    }

    /**
     * True only for a non-empty origin with a non-null entry. For example, after "fiam" is
     * registered, a second call with "fiam" returns true.
     */
    private final boolean hasListener(String origin) {
        return !origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null;
    }

    /**
     * Returns null in three cases: the origin is not supported, the origin already has a listener,
     * or the origin is none of fiam, crash or clx. Otherwise it stores the wrapper and returns a
     * handle with no state or methods.
     */
    @Override
    public AnalyticsConnector.ConnectorHandle registerListener(String origin, AnalyticsConnector.AnalyticsConnectorListener analyticsConnectorListener) {
        Preconditions.checkNotNull(analyticsConnectorListener);
        if (!EventChecks.isOriginSupported(origin)) {
            return null;
        }
        if (hasListener(origin)) {
            return null;
        }
        Object originListener = null;
        if ("fiam".equals(origin)) {
            originListener = new FiamListener(this.measurement, analyticsConnectorListener);
        } else if ("crash".equals(origin) || "clx".equals(origin)) {
            originListener = new CrashListener(this.measurement, analyticsConnectorListener);
        }
        if (originListener == null) {
            return null;
        }
        this.listeners.put(origin, originListener);
        return new AnalyticsConnector.ConnectorHandle() {
        };
    }

    /**
     * A null bundle is replaced with an empty one, so the checks and tagging always receive an
     * object. Events that fail a check return silently without being logged.
     */
    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The tests short-circuit in this order: origin support, then name and parameter form,
        // then the per-origin rules.
        if (!EventChecks.isOriginSupported(origin) || !EventChecks.isEventWellFormed(name, bundle) || !EventChecks.isEventAllowedForOrigin(origin, name, bundle)) {
            return;
        }
        // The same bundle object is tagged and then passed to the measurement instance.
        EventChecks.tagWithOrigin(origin, name, bundle);
        this.measurement.logEvent(origin, name, bundle);
    }
}
