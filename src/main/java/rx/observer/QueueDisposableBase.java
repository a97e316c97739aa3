/*
 * Base for poll-only queue views, where offer always throws UnsupportedOperationException.
 */
package rx.observer;

import io.reactivex.rxjava3.operators.QueueDisposable;

public abstract class QueueDisposableBase<T> implements QueueDisposable<T> {

	@Override
	public final boolean offer(T value) {
		throw new UnsupportedOperationException("Should not be called");
	}
}
