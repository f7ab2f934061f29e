package app.tasks;

/**
 * Receives the exception of a failed task.
 */
public interface ErrorListener {
    /**
     * Receives only the exception; no task is passed.
     */
    void onFailure(Exception e);
}
