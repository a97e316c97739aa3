/*
 * Base for an operator observer that receives T from upstream and offers itself to the downstream
 * as a queue of R. onSubscribe stores the upstream, keeps it as a queue if it is one, and
 * subscribes the downstream to this. Subclasses supply onNext and poll, may pass fusion requests
 * upstream through negotiateFusion, and end with failAndDispose. The done flag lets only the first
 * terminal event reach the downstream.
 */
package rx.observer;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.operators.QueueDisposable;
import io.reactivex.rxjava3.operators.QueueFuseable;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {

	protected final Observer<? super R> downstream;

	protected QueueDisposable<T> queueDisposable;

	protected Disposable upstream;
	protected int sourceMode;
	protected boolean done;

	public BasicFuseableObserver(Observer<? super R> downstream) {
		this.downstream = downstream;
	}

	@Override
	public void onError(Throwable e) {
		// An error arriving after termination goes to the global handler instead of the
		// downstream.
		if (done) {
			RxJavaPlugins.onError(e);
			return;
		}
		done = true;

		downstream.onError(e);
	}

	@Override
	public void onComplete() {
		if (done) {
			return;
		}
		done = true;

		downstream.onComplete();
	}

	@Override
	public final void onSubscribe(Disposable upstream) {
		// validate refuses a second upstream.
		if (DisposableHelper.validate(this.upstream, upstream)) {
			this.upstream = upstream;
			if (upstream instanceof QueueDisposable) {
				this.queueDisposable = (QueueDisposable<T>) upstream;
			}

			// canStart lets a subclass hold back the downstream subscription. onStart runs only
			// after the downstream has this observer.
			if (canStart()) {
				downstream.onSubscribe(this);
				onStart();
			}
		}
	}

	protected void onStart() {
	}

	protected boolean canStart() {
		return true;
	}

	@Override
	public void clear() {
		queueDisposable.clear();
	}

	@Override
	public void dispose() {
		upstream.dispose();
	}

	protected final void failAndDispose(Throwable e) {
		Exceptions.throwIfFatal(e);
		upstream.dispose();
		onError(e);
	}

	@Override
	public boolean isDisposed() {
		return upstream.isDisposed();
	}

	@Override
	public boolean isEmpty() {
		return queueDisposable.isEmpty();
	}

	protected final int negotiateFusion(int requestedMode) {
		QueueFuseable<T> qd = this.queueDisposable;
		// The BOUNDARY flag means polling may happen on another thread, so fusion is refused.
		// sourceMode changes only when a mode is granted.
		if(qd != null && ((requestedMode & BOUNDARY) == 0)) {
			int m = qd.requestFusion(requestedMode);
			if (m != NONE) {
				this.sourceMode = m;
			}
			return m;
		}
		return NONE;
	}

	@Override
	public final boolean offer(R value) {
		throw new UnsupportedOperationException("Should not be called!");
	}

}
