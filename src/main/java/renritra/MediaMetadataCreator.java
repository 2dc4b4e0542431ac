/*
 * Parcelable creator that hands unparcelling to MediaMetadataCompat.CREATOR and creates arrays
 * typed as MediaMetadataCompat.
 */
package renritra;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

public final class MediaMetadataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return MediaMetadataCompat.CREATOR.createFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new MediaMetadataCompat[size];
	}
}
