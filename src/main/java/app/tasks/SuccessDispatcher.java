/*
 * Completion listener that forwards only successful tasks: if a success listener is set, it posts
 * a SuccessDispatchRunnable to the given executor, and that runnable delivers the result. Failed
 * and canceled tasks are ignored here.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class SuccessDispatcher<TResult> implements TaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    @Nullable
    @GuardedBy("lock")
    private SuccessListener<? super TResult> listener;

    public SuccessDispatcher(Executor executor, SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Static accessors let SuccessDispatchRunnable read the private listener under the same lock.
     */
    static SuccessListener getListener(SuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessDispatchRunnable(this, task));
        }
    }
}
