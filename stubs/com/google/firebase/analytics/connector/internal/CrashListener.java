// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Stand-in for the crash and clx listener of the analytics connector (Firebase is a service, not
 * rebuilt): the listener hears each event that origin "crash" or "clx" logs.
 */
public class CrashListener {

    public CrashListener(AppMeasurementSdk measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        measurement.registerOnMeasurementEventListener((origin, name, params) -> {
            if ("crash".equals(origin) || "clx".equals(origin)) {
                listener.onMessageTriggered(EventChecks.MESSAGE_EVENT, EventChecks.messageFor(name, params));
            }
        });
    }
}
