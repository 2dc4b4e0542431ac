/*
 * Wraps a CancelableCall in a CompletableFuture. Cancelling with mayInterruptIfRunning true also
 * cancels the call, while false only cancels the future.
 */
package renritra;

import java.util.concurrent.CompletableFuture;

public class CancelableCallFuture extends CompletableFuture {
    public final CancelableCall call;
    public CancelableCallFuture(FutureCallAdapters.ResponseCallAdapter adapter, CancelableCall call) {
        this.call = call;
    }
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            this.call.cancel();
        }
        return super.cancel(mayInterruptIfRunning);
    }
}
