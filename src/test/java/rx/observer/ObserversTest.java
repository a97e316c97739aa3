/*
 * Tests LambdaObserver and BasicFuseableObserver from rx.observer against RxJava 3 sources.
 * Signals that cannot be delivered, such as an error after termination or a second onSubscribe, go
 * to a global RxJava error handler. The tests replace that handler with one that collects those
 * errors in pluginErrors. PassThrough is the smallest subclass that exposes the fusion and queue
 * members of BasicFuseableObserver.
 */
package rx.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.operators.QueueFuseable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ObserversTest {

    /**
     * Collects what RxJavaPlugins receives as undeliverable; each test starts with a fresh list
     * because JUnit builds a new instance per test.
     */
    private final List<Throwable> pluginErrors = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setErrorHandler(pluginErrors::add);
    }

    @After
    public void tearDown() {
        // Removes the global handler so it does not leak into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void lambdaObserverHandsSignalsToItsLambdas() {
        List<Object> seen = new ArrayList<>();
        // The lambdas are given in order onNext, onError, onComplete, onSubscribe; each writes
        // into one list, so the list records the order of the signals.
        LambdaObserver<Integer> observer = new LambdaObserver<>(seen::add, seen::add,
                () -> seen.add("done"), d -> seen.add("subscribed"));
        Observable.just(1, 2).subscribe(observer);
        assertEquals(List.of("subscribed", 1, 2, "done"), seen);
        // After onComplete the observer reports itself disposed.
        assertTrue(observer.isDisposed());

        IllegalStateException failure = new IllegalStateException("boom");
        seen.clear();
        // An error source sends only the failure to the error lambda; the completion lambda is not
        // called.
        Observable.<Integer>error(failure).subscribe(new LambdaObserver<>(seen::add, seen::add,
                () -> seen.add("done"), d -> { }));
        assertEquals(List.of(failure), seen);
    }

    @Test
    public void throwingOnNextDisposesUpstreamAndReachesOnError() {
        PublishSubject<Integer> subject = PublishSubject.create();
        List<Throwable> errors = new ArrayList<>();
        RuntimeException failure = new RuntimeException("bad item");
        // A throwing onNext must dispose the upstream, which leaves the subject with no observers,
        // and route the thrown exception to the error lambda.
        LambdaObserver<Integer> observer = new LambdaObserver<>(i -> { throw failure; },
                errors::add, () -> { }, d -> { });
        subject.subscribe(observer);
        subject.onNext(1);
        assertEquals(List.of(failure), errors);
        assertFalse(subject.hasObservers());

        // A signal after the end goes to the global handler, not to the lambda.
        RuntimeException late = new RuntimeException("late");
        observer.onError(late);
        assertEquals(1, errors.size());
        assertEquals(1, pluginErrors.size());
        // RxJavaPlugins wraps a plain RuntimeException before handing it to the handler, so the
        // wrapper's cause is compared.
        assertSame(late, pluginErrors.get(0).getCause());
    }

    @Test
    public void basicFuseableObserverRefusesBoundaryFusionAndASecondSubscription() {
        TestObserver<Integer> downstream = new TestObserver<>();
        PassThrough observer = new PassThrough(downstream);
        Observable.range(1, 3).subscribe(observer);
        // Fusion with the BOUNDARY flag is refused with NONE, while plain SYNC is accepted because
        // range's upstream can be drained synchronously.
        assertEquals(QueueFuseable.NONE, observer.requestFusion(QueueFuseable.SYNC | QueueFuseable.BOUNDARY));
        assertEquals(QueueFuseable.SYNC, observer.requestFusion(QueueFuseable.SYNC));

        Disposable second = Disposable.empty();
        // A second subscription is disposed at once and reported to the global handler as a
        // ProtocolViolationException.
        observer.onSubscribe(second);
        assertTrue(second.isDisposed());
        assertEquals(1, pluginErrors.size());
        assertTrue(pluginErrors.get(0) instanceof ProtocolViolationException);
    }

    /**
     * Forwards each item unchanged; requestFusion delegates to negotiateFusion and poll reads the
     * upstream's queue, so the fusion checks above use the base class logic.
     */
    static final class PassThrough extends BasicFuseableObserver<Integer, Integer> {
        PassThrough(Observer<? super Integer> downstream) {
            super(downstream);
        }

        @Override
        public void onNext(Integer value) {
            downstream.onNext(value);
        }

        @Override
        public int requestFusion(int mode) {
            return negotiateFusion(mode);
        }

        @Override
        public Integer poll() throws Throwable {
            return queueDisposable.poll();
        }

        @Override
        public boolean offer(Integer v1, Integer v2) {
            throw new UnsupportedOperationException();
        }
    }
}
