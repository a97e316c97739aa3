/*
 * Base for poll-only queue views that also extends AtomicInteger, giving subclasses an atomic
 * counter. offer always throws.
 */
package rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.operators.QueueDisposable;

public abstract class QueueObserverBase<T> extends AtomicInteger implements QueueDisposable<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
