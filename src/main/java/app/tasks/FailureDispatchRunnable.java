/*
 * Runs on a FailureDispatcher's executor and hands the failed task's exception to that
 * dispatcher's error listener. It holds the dispatcher's lock for both the null check and the
 * call, and checkNotNull throws if the task carries no exception.
 */
package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

final class FailureDispatchRunnable implements Runnable {
    final FailureDispatcher owner;
    final Task task;

    FailureDispatchRunnable(FailureDispatcher owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(this.owner)) {
            FailureDispatcher dispatcher = this.owner;
            if (FailureDispatcher.getListener(dispatcher) != null) {
                FailureDispatcher.getListener(dispatcher).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
