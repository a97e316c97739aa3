/*
 * Observer built from four callbacks that also serves as its own Disposable, because the atomic
 * value it holds is the upstream Disposable. Storing DISPOSED marks it as both cancelled and
 * terminated, so after that onNext and onComplete do nothing and later errors go to the global
 * handler.
 */
package rx.observer;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class LambdaObserver<T>
		extends AtomicReference<Disposable>
		implements Observer<T>, Disposable {

	final Consumer<? super T> onNextAction;
	final Consumer<? super Throwable> onErrorAction;
	final Action onCompleteAction;
	final Consumer<? super Disposable> onSubscribeAction;

	public LambdaObserver(Consumer<? super T> onNextAction,
			Consumer<? super Throwable> onErrorAction,
			Action onCompleteAction,
			Consumer<? super Disposable> onSubscribeAction) {
		this.onNextAction = onNextAction;
		this.onErrorAction = onErrorAction;
		this.onCompleteAction = onCompleteAction;
		this.onSubscribeAction = onSubscribeAction;
	}

	@Override
	public void onError(Throwable e) {
		if (!isDisposed()) {
			// DISPOSED is set before the callback so events arriving during or after it are
			// ignored.
			lazySet(DisposableHelper.DISPOSED);
			try {
				onErrorAction.accept(e);
			} catch (Throwable ex) {
				Exceptions.throwIfFatal(ex);
				// Wraps the original error and the callback's failure together so neither is lost.
				RxJavaPlugins.onError(new CompositeException(e, ex));
			}
		} else {
			RxJavaPlugins.onError(e);
		}
	}

	@Override
	public void onComplete() {
		if (!isDisposed()) {
			lazySet(DisposableHelper.DISPOSED);
			try {
				onCompleteAction.run();
			} catch (Throwable ex) {
				Exceptions.throwIfFatal(ex);
				RxJavaPlugins.onError(ex);
			}
		}
	}

	@Override
	public void onSubscribe(Disposable s) {
		// Only the first Disposable is stored. setOnce disposes a second one and reports it.
		if (DisposableHelper.setOnce(this, s)) {
			try {
				onSubscribeAction.accept(this);
			} catch (Throwable ex) {
				Exceptions.throwIfFatal(ex);
				// If the subscribe callback fails, the upstream is cancelled and the failure is
				// delivered through onError.
				s.dispose();
				onError(ex);
			}
		}
	}

	@Override
	public void onNext(T t) {
		if (!isDisposed()) {
			try {
				onNextAction.accept(t);
			} catch (Throwable ex) {
				Exceptions.throwIfFatal(ex);
				get().dispose();
				// The upstream was already disposed via get(), so onError here runs the error
				// callback once.
				onError(ex);
			}
		}
	}

	@Override
	public void dispose() {
		DisposableHelper.dispose(this);
	}

	@Override
	public boolean isDisposed() {
		return get() == DisposableHelper.DISPOSED;
	}
}
