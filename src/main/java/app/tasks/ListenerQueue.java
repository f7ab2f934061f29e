/*
 * Holds task listeners and calls them in the order they were added when dispatch runs. The queue
 * is created on the first enqueue, and the dispatching flag lets only one caller drain it at a
 * time.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

final class ListenerQueue<TResult> {
    private final Object lock = new Object();
    @GuardedBy("lock")
    private boolean dispatching;
    @GuardedBy("lock")
    private Queue<TaskListener<TResult>> queue;

    public final void enqueue(TaskListener<TResult> taskListener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<TaskListener<TResult>>();
            }
            this.queue.add(taskListener);
        }
    }

    public final void dispatch(Task<TResult> task) {
        synchronized (this.lock) {
            // A dispatch before any enqueue, or one that overlaps a running drain, returns at
            // once; the running drain also picks up listeners added meanwhile.
            if (this.queue == null || this.dispatching) {
                return;
            }
            this.dispatching = true;
        }
        while (true) {
            TaskListener<TResult> listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
                if (listener == null) {
                    this.dispatching = false;
                    return;
                }
            }
            // Called outside the lock, so a listener may enqueue more listeners without blocking.
            listener.onComplete(task);
        }
    }
}
