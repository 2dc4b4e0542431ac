/*
 * Rebuilds EditTextPreference.SavedState objects from a Parcel and allocates typed arrays of them
 * for Parcelable reading.
 */
package renritra;

import android.os.Parcel;
import android.os.Parcelable;

public final class EditTextSavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new EditTextPreference.SavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new EditTextPreference.SavedState[size];
    }
}
