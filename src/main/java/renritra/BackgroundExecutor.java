package renritra;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BackgroundExecutor
 * This executes any runnable on a background thread.
 */
public class BackgroundExecutor {
    /**
     * Work is posted as message 1 on a lazily started HandlerThread. Message 0 is a delayed
     * message handled by ThreadMessageCallback.
     */
    public final String threadName;
    public final int priority;
    public final int delayMillis;

    public final Object lock = new Object();

    public Handler handler;
    public HandlerThread thread;
    /**
     * Incremented each time post() has to start a new thread.
     */
    public int startCount;

    public Handler.Callback callback = new ThreadMessageCallback(this);

    public BackgroundExecutor(String threadName, int priority, int delayMillis) {
        this.threadName = threadName;
        this.priority = priority;
        this.delayMillis = delayMillis;
        startCount = 0;
    }

    /**
     * Runs the callable on the background thread.
     *
     * @param callable the method to run in a background thread.
     * @param <T>      the type that the callable will return.
     */
    public <T> void executeAsync(final Callable<T> callable,
                                 final ReplyCallback<T> replyCallback) {
        // new Handler() binds to the caller's Looper, so the caller must be a Looper thread, and
        // the reply is delivered back there.
        final Handler replyThread = new Handler();
        post(new ReplyTask(this, callable, replyThread, replyCallback));
    }

    /**
     * Blocks for at most timeoutMillis ms. pending stays true until the task has stored its result.
     * Throws InterruptedException("timeout") if no result arrives in time, and the interrupt's own
     * InterruptedException if the waiting thread is interrupted.
     */
    public <T> T executeWithTimeout(final Callable<T> callable, int timeoutMillis) throws InterruptedException {
        final ReentrantLock waitLock = new ReentrantLock();
        final Condition condition = waitLock.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicBoolean pending = new AtomicBoolean(true);
        post(new BlockingCallTask(this,  result, callable, waitLock, pending, condition));
        waitLock.lock();
        try {
            // Checked under the lock before waiting, in case the task finished before this thread
            // took the lock.
            if (!pending.get()) {
                return result.get();
            }
            long nanosLeft = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            while (true) {
                // awaitNanos returns the time left, so the total wait stays within timeoutMillis ms across
                // early wakeups.
                nanosLeft = condition.awaitNanos(nanosLeft);
                if (!pending.get()) {
                    return result.get();
                } else if (nanosLeft <= 0) {
                    throw new InterruptedException("timeout");
                }
            }
        } finally {
            waitLock.unlock();
        }
    }

    /**
     * Runs the given runnable on the calling thread
     * and restarts the delayed message of type 0.
     *
     * @param runnable the runnable to run.
     */
    public void runAndDebounce(Runnable runnable) {
        // The runnable runs on the calling thread first. Message 0 is then removed and re-sent, so
        // only one is pending, due delayMillis after the latest call.
        runnable.run();
        synchronized (lock) {
            handler.removeMessages(0);
            Message message = handler.obtainMessage(0);
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Quits the background thread unless work is still queued.
     */
    public void quit() {
        synchronized (lock) {
            // Keep the thread while posted work is still pending.
            if (handler.hasMessages(1)) {
                return;
            }

            // After quitting, the next post() starts a fresh thread.
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public final void post(Runnable callable) {
        synchronized (lock) {
            if (thread == null) {
                thread = new HandlerThread(threadName, priority);
                thread.start();
                handler = new Handler(thread.getLooper(), callback);
                startCount++;
            }

            // Posting work also cancels any pending delayed message 0.
            handler.removeMessages(0);
            Message message = handler.obtainMessage(1, callable);
            handler.sendMessage(message);
        }
    }

    /*
     * Defines the asynchronous callback for computation completion.
     */
    public interface ReplyCallback<T> {
        /*
         * Receives the computed result.
         */
        void onResult(T result);
    }
}
