/*
 * Feeds lifecycle events into a LifecycleRegistry, exposed by getLifecycle, by posting each one to
 * the front of a Handler queue. Each new dispatch first runs the previous event if the handler has
 * not reached it yet, so paired events such as ON_CREATE then ON_START reach the registry in
 * order.
 */
package com.raldefen.lwp.diffuse.viewModel;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleEventDispatcher {
    private final LifecycleRegistry registry;
    private final Handler handler;

    private DispatchRunnable last;

    public LifecycleEventDispatcher(LifecycleOwner owner) {
        registry = new LifecycleRegistry(owner);

        // A Handler built with no arguments uses the calling thread's Looper, so events run on the
        // thread that created this dispatcher.
        handler = new Handler();
    }

    private void dispatch(Lifecycle.Event event) {
        if (last != null) {
            last.run();
        }

        last = new DispatchRunnable(registry, event);

        handler.postAtFrontOfQueue(last);
    }

    public Lifecycle getLifecycle() {
        return this.registry;
    }

    public void onCreateAndStart() {
        dispatch(Lifecycle.Event.ON_CREATE);

        dispatch(Lifecycle.Event.ON_START);
    }

    public void onStopAndDestroy() {
        dispatch(Lifecycle.Event.ON_STOP);

        dispatch(Lifecycle.Event.ON_DESTROY);
    }

    static class DispatchRunnable implements Runnable {
        final Lifecycle.Event event;

        private final LifecycleRegistry registry;

        /**
         * Set after the first run, so an early forced run and the later queued run deliver the
         * event only once.
         */
        private boolean dispatched = false;

        DispatchRunnable(LifecycleRegistry registry, Lifecycle.Event event) {
            this.registry = registry;

            this.event = event;
        }

        @Override
        public void run() {
            if (!dispatched) {
                registry.handleLifecycleEvent(event);

                dispatched = true;
            }
        }
    }
}
