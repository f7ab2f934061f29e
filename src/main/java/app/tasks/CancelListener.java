package app.tasks;

/**
 * Called once a task has completed, whatever its outcome.
 */
public interface CancelListener<TResult> {
    /**
     * Check for success, cancel or an exception before reading the result.
     */
    void onComplete(Task<TResult> task);
}
