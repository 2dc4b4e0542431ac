/*
 * Parcelable creator that accepts only a parcel whose nested super state is null and then always
 * returns the shared AbsSavedState.EMPTY_STATE. The one-argument createFromParcel passes a null
 * class loader, and newArray allocates AbsSavedState arrays.
 */
package renritra;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator
        implements Parcelable.ClassLoaderCreator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new AbsSavedState[size];
    }

    @Override
    public AbsSavedState createFromParcel(Parcel source, ClassLoader loader) {
        final Parcelable superState = source.readParcelable(loader);
        if (superState != null) {
            throw new IllegalStateException("superState must be null");
        }
        return AbsSavedState.EMPTY_STATE;
    }
}
