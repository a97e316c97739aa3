/*
 * Callback that receives the whole Task, so it can inspect the outcome itself.
 */
package app.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
