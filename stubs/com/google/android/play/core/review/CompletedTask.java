// Stand-in for Play's in-app review service (not served here): an app.tasks.Task that has already
// succeeded, so each listener runs at once (success listeners on their executor).
package com.google.android.play.core.review;

import java.util.concurrent.Executor;

import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.OnSuccessListener;
import app.tasks.Task;

final class CompletedTask<ResultT> extends Task<ResultT> {
    private final ResultT result;

    private CompletedTask(ResultT result) {
        this.result = result;
    }

    static <T> CompletedTask<T> success(T result) {
        return new CompletedTask<>(result);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        // never fails: the listener is not called
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public ResultT getResult() {
        return result;
    }

    @Override
    public Exception getException() {
        return null;
    }
}
