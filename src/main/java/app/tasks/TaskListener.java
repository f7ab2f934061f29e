/*
 * Callback taking a completed task; the three dispatchers implement it and ListenerQueue queues
 * it.
 */
package app.tasks;

interface TaskListener<TResult> {
    void onComplete(Task<TResult> task);
}
