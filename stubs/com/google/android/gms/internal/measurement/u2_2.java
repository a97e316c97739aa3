// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the process-wide measurement instance (Firebase is a service, not rebuilt). It is
 * made once, with collection enabled unless the options say "dataCollectionDefaultEnabled" false,
 * and hands out its measurement SDK.
 */
public class u2_2 {

    private static volatile u2_2 instance;

    private final q3.a_2 sdk;

    private u2_2(Bundle options) {
        this.sdk = new q3.a_2(options == null || options.getBoolean("dataCollectionDefaultEnabled", true));
    }

    /** The instance, made on first use; origin, appId and appInstanceId are not used here. */
    public static u2_2 r(Context context, String origin, String appId, String appInstanceId, Bundle options) {
        if (instance == null) {
            synchronized (u2_2.class) {
                if (instance == null) {
                    instance = new u2_2(options);
                }
            }
        }
        return instance;
    }

    /** The measurement SDK. */
    public q3.a_2 o() {
        return sdk;
    }
}
