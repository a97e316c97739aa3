// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.android.gms.measurement.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the measurement SDK (Firebase is a service, not rebuilt). One instance per process,
 * made on first use with collection enabled unless the options say "dataCollectionDefaultEnabled"
 * false. It records whether collection is enabled and, while it is, records each event it is given
 * in the log under tag "FA" and hands it to the registered event listeners. Nothing is uploaded.
 */
public class AppMeasurementSdk {

    public static final String TAG = "FA";

    private static volatile AppMeasurementSdk instance;

    /** Hears each recorded event. */
    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params);
    }

    private final List<OnEventListener> listeners = new CopyOnWriteArrayList<>();

    private volatile boolean collectionEnabled;

    public AppMeasurementSdk(boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }

    /** The instance, made on first use; origin, appId and appInstanceId are not used here. */
    public static AppMeasurementSdk getInstance(Context context, String origin, String appId, String appInstanceId, Bundle options) {
        if (instance == null) {
            synchronized (AppMeasurementSdk.class) {
                if (instance == null) {
                    instance = new AppMeasurementSdk(options == null || options.getBoolean("dataCollectionDefaultEnabled", true));
                }
            }
        }
        return instance;
    }

    /** Logs an event; dropped while collection is disabled. */
    public void logEvent(String origin, String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        Log.i(TAG, "Logging event: origin=" + origin + ", name=" + name + ", params=" + copy);
        for (OnEventListener listener : listeners) {
            listener.onEvent(origin, name, copy);
        }
    }

    /** Turns collection on or off. */
    public void setMeasurementEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Registers a listener for the recorded events. */
    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }
}
