// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u2_2;

/**
 * Stand-in for Firebase Analytics (a service, not rebuilt): the app's events go to the
 * process-wide measurement instance under origin "app".
 */
public final class FirebaseAnalytics {

    private static volatile FirebaseAnalytics instance;

    private final q3.a_2 measurement;

    private FirebaseAnalytics(q3.a_2 measurement) {
        this.measurement = measurement;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics(u2_2.r(context.getApplicationContext(), null, null, null, null).o());
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        measurement.a("app", name, params);
    }
}
