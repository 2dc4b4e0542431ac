package renritra;

/** Stands in for OkHttp's ConnectionPool as SchedulerLoop drives it: runs what is due and is the monitor its loop waits on. */
public abstract class TaskRunner {
    /** Runs what is due at nowNs; returns the nanoseconds to wait, 0 to run again at once, or -1 to stop. */
    public abstract long runDue(long nowNs);
}
