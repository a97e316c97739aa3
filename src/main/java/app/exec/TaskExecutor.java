/*
 * Declares an executor whose generic execute returns the T of the given Task.
 */
package app.exec;

public interface TaskExecutor {

    <T> T execute(Task<T> task);

    interface Task<T> {
        T call();
    }
}
