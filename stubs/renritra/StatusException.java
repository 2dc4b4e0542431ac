package renritra;

import com.google.android.gms.common.api.Status;

/** Stands in for play-services-base's ApiException: a failed call's Status as an exception. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
