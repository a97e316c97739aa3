/*
 * Callback that receives the result value, registered through Task.addOnSuccessListener with an
 * Executor.
 */
package app.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
