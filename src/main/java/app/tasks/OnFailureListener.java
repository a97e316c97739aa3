/*
 * Callback that receives the Exception, registered through Task.addOnFailureListener with an
 * Executor.
 */
package app.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
