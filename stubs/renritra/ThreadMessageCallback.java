/*
 * Support for the renamed copy of androidx.core's SelfDestructiveThread (BackgroundExecutor): the
 * handler callback of its thread. Message 1 runs posted work, message 0 ends the idle thread.
 */
package renritra;

import android.os.Handler;
import android.os.Message;

public class ThreadMessageCallback implements Handler.Callback {
    private final BackgroundExecutor executor;

    public ThreadMessageCallback(BackgroundExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            executor.runAndDebounce((Runnable) msg.obj);
        } else if (msg.what == 0) {
            executor.quit();
        }
        return true;
    }
}
