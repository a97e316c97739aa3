/*
 * Abstract result that callers can poll through isComplete, isSuccessful, getResult and
 * getException, or observe by adding listeners in calls that return a Task for chaining.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener);
    public abstract Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener);
    /**
     * Unlike the two add methods above, this one takes no Executor.
     */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
    public abstract boolean isComplete();
    public abstract boolean isSuccessful();
    public abstract ResultT getResult();
    public abstract Exception getException();
}
