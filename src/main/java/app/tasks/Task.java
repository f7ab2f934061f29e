package app.tasks;

/**
 * The app's own task: holds a result or an exception, a cancelled flag and the listeners waiting
 * for completion. Listeners added to a completed task run before addOnCompleteListener returns.
 */
public class Task<TResult> {
    private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<TResult>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    /**
     * Returns a completed, successful task holding the given result.
     */
    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<T>();
        task.result = result;
        // Already complete when returned, so listeners added later run at once.
        task.complete = true;
        return task;
    }

    public boolean isSuccessful() {
        // All three must hold; a null result still counts as success.
        return complete && !canceled && exception == null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * The listener runs on the calling thread; the queue runs it at once when the task is already
     * complete.
     */
    public Task<TResult> addOnCompleteListener(CancelListener<TResult> listener) {
        listenerQueue.enqueue(new ListenerDispatcher<TResult>(Runnable::run, listener));
        listenerQueue.dispatch(this);
        return this;
    }
}
