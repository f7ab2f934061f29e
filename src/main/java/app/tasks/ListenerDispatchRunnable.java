package app.tasks;

/**
 * Runs on the dispatcher's executor and hands the completed task to the cancel listener.
 */
final class ListenerDispatchRunnable implements Runnable {
    final ListenerDispatcher owner;
    final Task task;

    ListenerDispatchRunnable(ListenerDispatcher owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener is read again under the owner's lock, so a listener that became null after
        // posting is never called.
        synchronized (ListenerDispatcher.getLock(this.owner)) {
            ListenerDispatcher dispatcher = this.owner;
            if (ListenerDispatcher.getListener(dispatcher) != null) {
                // Runs while holding the owner's lock, so a listener that waits on that lock from
                // another thread would deadlock.
                ListenerDispatcher.getListener(dispatcher).onComplete(this.task);
            }
        }
    }
}
