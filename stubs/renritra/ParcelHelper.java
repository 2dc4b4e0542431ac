package renritra;

import android.os.IInterface;
import android.os.Parcel;

/** Stands in for play-services-basement's parcel writer helper. */
public final class ParcelHelper {
    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
