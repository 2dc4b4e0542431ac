/*
 * Delivers a finished call's outcome to the owner's callback: if the owner's delegate call has
 * been canceled by the time this runs, onFailure receives an IOException("Canceled") instead of
 * the response; otherwise onResponse receives it.
 */
package renritra;

import java.io.IOException;

public class CallResultNotifier implements Runnable {
    public final ExecutorCallback owner;

    public final CallResponse response;

    public CallResultNotifier(ExecutorCallback owner, CallResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.owner.call.delegate.isCanceled()) {
            this.owner.callback.onFailure(this.owner.call, new IOException("Canceled"));
        } else {
            this.owner.callback.onResponse(this.owner.call, this.response);
        }
    }
}
