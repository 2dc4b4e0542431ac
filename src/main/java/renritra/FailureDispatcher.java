package renritra;

/**
 * A simple runnable that reports a failure to its owner's callback.
 */
public class FailureDispatcher implements Runnable {

    public final ExecutorCallback owner;
    public final Throwable error;

    /**
     * Creates a failure dispatcher.
     *
     * @param owner the owning ExecutorCallback
     * @param error the error to dispatch
     */
    public FailureDispatcher(ExecutorCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    /**
     * Passes owner.call and the stored error to owner.callback.onFailure on whatever thread runs
     * this.
     */
    @Override
    public void run() {
        owner.callback.onFailure(owner.call, error);
    }
}
