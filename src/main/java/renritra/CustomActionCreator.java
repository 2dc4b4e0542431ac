/*
 * Parcelable creator that delegates reading to PlaybackStateCompat.CustomAction.CREATOR and
 * allocates CustomAction arrays, typed as Object through the raw interface.
 */
package renritra;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.PlaybackStateCompat;

public final class CustomActionCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return PlaybackStateCompat.CustomAction.CREATOR.createFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new PlaybackStateCompat.CustomAction[size];
    }
}
