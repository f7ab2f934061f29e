/*
 * Runs on a SuccessDispatcher's executor and passes the task's result to its success listener,
 * reading and calling that listener while holding the dispatcher's lock.
 */
package app.tasks;

final class SuccessDispatchRunnable implements Runnable {
    final SuccessDispatcher owner;
    final Task task;

    SuccessDispatchRunnable(SuccessDispatcher owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(this.owner)) {
            SuccessDispatcher dispatcher = this.owner;
            if (SuccessDispatcher.getListener(dispatcher) != null) {
                SuccessDispatcher.getListener(dispatcher).onSuccess(this.task.getResult());
            }
        }
    }
}
