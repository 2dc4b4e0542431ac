package renritra;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/** Stands in for play-services-base's conversion of a failed binder call into a Status. */
public final class StatusUtils {
    /** Play services' code for an internal error. */
    public static final int INTERNAL_ERROR = 8;

    public static Status fromRemoteException(RemoteException exception) {
        return new Status(INTERNAL_ERROR, exception.getLocalizedMessage());
    }
}
