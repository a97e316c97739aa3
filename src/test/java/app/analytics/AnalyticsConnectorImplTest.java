/*
 * Exercises AnalyticsConnectorImpl under Robolectric. One case builds the connector through
 * Firebase's getOrCreate, and the others use a connector built directly over an AppMeasurementSdk.
 * Each registered listener appends a "label:name:slot" string to the shared heard list, so
 * asserting on heard shows which logged events got past the connector's checks and which listener
 * received them.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own connector and an
     * empty heard list.
     */
    private final AnalyticsConnectorImpl connector = new AnalyticsConnectorImpl(new AppMeasurementSdk(true));
    private final List<String> heard = new ArrayList<>();

    private AnalyticsConnector.AnalyticsConnectorListener listener(String name) {
        // The listener's bundle carries the event name under "name". A missing "slot" reads as
        // null, so an event logged without params is recorded as, for example,
        // "fiam:campaign_shown:null".
        return (id, bundle) -> heard.add(name + ":" + bundle.getString("name") + ":" + bundle.getString("slot"));
    }

    @Test
    public void firebaseHandsTheConnectorItsAppAndSubscriberAndEventsReachTheMeasurement() {
        // getOrCreate, FirebaseApp and AppMeasurementSdk keep process-wide instances: one case only.
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        AnalyticsConnector fromFirebase = AnalyticsConnectorImpl.getOrCreate(app, context, app.get(Subscriber.class));
        // A second getOrCreate with the same app returns the very same connector object.
        assertSame(fromFirebase, AnalyticsConnectorImpl.getOrCreate(app, context, app.get(Subscriber.class)));

        fromFirebase.registerListener("fiam", listener("fiam"));
        fromFirebase.logEvent("fiam", "campaign_shown", null);
        assertEquals(List.of("fiam:campaign_shown:null"), heard);
    }

    @Test
    public void keepsOneListenerPerOriginAndRefusesUnknownOriginsAndSecondListeners() {
        assertNotNull(connector.registerListener("fiam", listener("first")));
        // Only the first listener per origin is kept: this call returns null, and the event below
        // still reaches "first".
        assertNull(connector.registerListener("fiam", listener("second")));
        assertNull(connector.registerListener("ads", listener("unknown")));
        assertNotNull(connector.registerListener("crash", listener("crash")));
        // The two entries are "fiam" and "crash"; the refused "ads" registration and the second
        // "fiam" one added nothing.
        assertEquals(2, connector.listeners.size());

        Bundle params = new Bundle();
        params.putString("slot", "top");
        connector.logEvent("fiam", "campaign_shown", params);
        assertEquals(List.of("first:campaign_shown:top"), heard);
    }

    @Test
    public void logEventReachesTheMeasurementOnlyWhenTheChecksPass() {
        connector.registerListener("fiam", listener("fiam"));
        Bundle badKey = new Bundle();
        badKey.putString("9slot", "top");

        // Each of these three calls is stopped by one check: the unknown origin "ads", an event
        // name refused for "fiam", and a parameter key that starts with a digit.
        connector.logEvent("ads", "campaign_shown", null);
        connector.logEvent("fiam", "clx_campaign", null);
        connector.logEvent("fiam", "campaign_shown", badKey);
        assertEquals(List.of(), heard);

        connector.logEvent("fiam", "campaign_shown", null);
        assertEquals(List.of("fiam:campaign_shown:null"), heard);
    }
}
