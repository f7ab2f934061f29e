package app.tasks;

/**
 * Receives the result of a successful task.
 */
public interface SuccessListener<TResult> {
    /**
     * result is null when the task was created with a null result.
     */
    void onSuccess(TResult result);
}
