package renritra;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

/** Stands in for play-services-base's API call base: one call run on a client connection, and its two ways to fail. */
public abstract class ApiCallBase {
    public final int featureId;

    public ApiCallBase(int featureId) {
        this.featureId = featureId;
    }

    public abstract void onFailure(Status status);

    public abstract void onException(RuntimeException exception);

    public abstract void execute(ApiManager.ClientConnection<?> connection) throws DeadObjectException;
}
