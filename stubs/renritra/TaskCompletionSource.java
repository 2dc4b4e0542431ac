package renritra;

/** Stands in for play-services-tasks' TaskCompletionSource: a task that completes once. */
public class TaskCompletionSource<T> {
    public boolean complete;
    public Exception exception;

    /** Fails the task unless it has already completed; returns whether this call completed it. */
    public synchronized boolean trySetException(Exception exception) {
        if (complete) {
            return false;
        }
        complete = true;
        this.exception = exception;
        return true;
    }
}
