// Stand-in for Firebase (a service, not rebuilt here); see the class comment below.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

/**
 * Stand-in for the in-app messaging listener of the analytics connector (Firebase is a service,
 * not rebuilt): the listener hears each event that origin "fiam" logs.
 */
public class d_2 {

    public d_2(q3.a_2 measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
        measurement.b((origin, name, params) -> {
            if ("fiam".equals(origin)) {
                listener.onMessageTriggered(b_2.MESSAGE_EVENT, b_2.e(name, params));
            }
        });
    }
}
