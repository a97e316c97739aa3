// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Stand-in for Firebase Analytics (a service, not rebuilt): the app's events go to the
 * process-wide measurement instance under origin "app".
 */
public final class FirebaseAnalytics {

    private static volatile FirebaseAnalytics instance;

    private final AppMeasurementSdk measurement;

    private FirebaseAnalytics(AppMeasurementSdk measurement) {
        this.measurement = measurement;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics(AppMeasurementSdk.getInstance(context.getApplicationContext(), null, null, null, null));
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        measurement.logEvent("app", name, params);
    }
}
