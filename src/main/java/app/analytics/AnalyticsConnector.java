/*
 * Declares a connector that logs named events under an origin and registers one listener per
 * origin, which receives an int and a bundle.
 */
package app.analytics;

import android.os.Bundle;

public interface AnalyticsConnector {
    void logEvent(String origin, String name, Bundle bundle);

    ConnectorHandle registerListener(String origin, AnalyticsConnectorListener analyticsConnectorListener);

    public interface AnalyticsConnectorListener {
        void onMessageTriggered(int i, Bundle bundle);
    }

    public interface ConnectorHandle {
    }
}
