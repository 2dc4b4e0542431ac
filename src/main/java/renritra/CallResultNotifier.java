package renritra;

import java.io.IOException;

public class CallResultNotifier implements Runnable {
    public final ExecutorCallback call;

    public final CallResponse callback;

    public CallResultNotifier(ExecutorCallback call, CallResponse callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Cancellation is checked just before delivery. A cancelled call reports failure with
        // IOException("Canceled") and never delivers the response.
        if (this.call.call.delegate.isCanceled()) {
            this.call.callback.onFailure(this.call.call, new IOException("Canceled"));
        } else {
            this.call.callback.onResponse(this.call.call, this.callback);
        }
    }
}
