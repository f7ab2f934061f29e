/*
 * Completion listener that forwards only failures: a task that neither succeeded nor was canceled
 * is wrapped in a FailureDispatchRunnable and run on the given executor. The listener is read
 * under the lock here to skip the post when none is set, and the runnable reads it again under the
 * same lock before calling it.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureDispatcher<TResult> implements TaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    @Nullable
    @GuardedBy("lock")
    private ErrorListener listener;

    public FailureDispatcher(Executor executor, ErrorListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static ErrorListener getListener(FailureDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // The lock is released before the post, so the executor may run the runnable on any
            // thread.
            this.executor.execute(new FailureDispatchRunnable(this, task));
        }
    }
}
