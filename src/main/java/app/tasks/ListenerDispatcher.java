/*
 * Completion listener that reacts to every finished task, whatever its outcome: if a listener is
 * set, it posts a ListenerDispatchRunnable for that task to the given executor. The static getters
 * expose the private listener and lock, so that runnable can read the listener under the same
 * lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class ListenerDispatcher<TResult> implements TaskListener<TResult> {
    private final Executor executor;
    private final Object lock = new Object();
    @Nullable
    @GuardedBy("lock")
    private CancelListener<TResult> listener;

    public ListenerDispatcher(Executor executor, CancelListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static CancelListener getListener(ListenerDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(ListenerDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new ListenerDispatchRunnable(this, task));
    }
}
