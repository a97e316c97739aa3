// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Stand-in for the in-app messaging listener of the analytics connector (Firebase is a service,
 * not rebuilt): the listener hears each event that origin "fiam" logs.
 */
public class FiamListener {

    public FiamListener(AppMeasurementSdk measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        measurement.registerOnMeasurementEventListener((origin, name, params) -> {
            if ("fiam".equals(origin)) {
                listener.onMessageTriggered(EventChecks.MESSAGE_EVENT, EventChecks.messageFor(name, params));
            }
        });
    }
}
