/*
 * Runs a Callable and passes its return value to another thread through a shared result, pending
 * flag, lock and condition. run stores the value first, then clears pending and signals
 * doneCondition under the lock, so a thread awaiting that condition while pending is true wakes
 * only after result is set.
 */
package renritra;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingCallTask implements Runnable {
    public final Callable task;

    public final AtomicReference result;

    public final AtomicBoolean pending;

    public final Condition doneCondition;

    public final ReentrantLock lock;

    public BlockingCallTask(BackgroundExecutor executor, AtomicReference result, Callable task, ReentrantLock lock, AtomicBoolean pending, Condition doneCondition) {
        this.result = result;
        this.task = task;
        this.lock = lock;
        this.pending = pending;
        this.doneCondition = doneCondition;
    }

    @Override
    public void run() {
        try {
            // If call() throws, the exception is dropped and result keeps its earlier value, but
            // pending is still cleared and the waiter still signalled.
            this.result.set(this.task.call());
        } catch (Exception exception) {}
        // A waiter that tests pending while holding the same lock cannot miss this wake-up, and
        // signal on a ReentrantLock condition requires the lock to be held.
        this.lock.lock();
        try {
            this.pending.set(false);
            this.doneCondition.signal();
        } finally {
            this.lock.unlock();
        }
    }
}
