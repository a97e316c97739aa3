/*
 * Checks that LifecycleEventDispatcher, driven by onCreateAndStart then onStopAndDestroy, delivers
 * create, start, stop and destroy to an observer of its own lifecycle in that order and ends in
 * DESTROYED.
 */
package com.raldefen.lwp.diffuse.viewModel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LifecycleEventDispatcherTest {

    @Test
    public void eventsReachTheLifecycleInCallOrder() {
        // The dispatcher needs a lifecycle supplier before it exists, so a one-slot array breaks
        // the cycle; the lambda reads the slot only when called, which is after the next line has
        // filled it with the dispatcher's own lifecycle.
        LifecycleOwner[] owner = new LifecycleOwner[1];
        LifecycleEventDispatcher dispatcher = new LifecycleEventDispatcher(() -> owner[0].getLifecycle());
        owner[0] = dispatcher::getLifecycle;
        List<Lifecycle.Event> events = new ArrayList<>();
        dispatcher.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> events.add(event));

        dispatcher.onCreateAndStart();
        dispatcher.onStopAndDestroy();
        // Runs whatever is queued on the main looper, so events that are posted rather than
        // delivered at once are still counted before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START,
                Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), events);
        assertEquals(Lifecycle.State.DESTROYED, dispatcher.getLifecycle().getCurrentState());
    }
}
