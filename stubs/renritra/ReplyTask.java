/*
 * Support for the renamed copy of androidx.core's SelfDestructiveThread (BackgroundExecutor): runs a
 * callable on the executor's thread and posts its result (null when it throws) to the caller's handler.
 */
package renritra;

import android.os.Handler;

import java.util.concurrent.Callable;

public class ReplyTask<T> implements Runnable {
    private final Callable<T> callable;
    private final Handler handler;
    private final BackgroundExecutor.ReplyCallback<T> reply;

    public ReplyTask(BackgroundExecutor executor, Callable<T> callable, Handler handler,
            BackgroundExecutor.ReplyCallback<T> reply) {
        this.callable = callable;
        this.handler = handler;
        this.reply = reply;
    }

    @Override
    public void run() {
        T result;
        try {
            result = callable.call();
        } catch (Exception e) {
            result = null;
        }
        final T value = result;
        handler.post(() -> reply.onResult(value));
    }
}
