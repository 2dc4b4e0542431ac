package renritra;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/** Stands in for play-services-base's PendingResult: a result to wait for, and listeners told how it ended. */
public abstract class PendingCall<R extends CallResult> {
    public interface StatusListener {
        void onComplete(Status status);
    }

    public abstract R await(long timeout, TimeUnit unit);

    public abstract void addStatusListener(StatusListener listener);
}
