/*
 * Callback reporting a loaded media item, or an error by media id.
 */
package renritra;

import android.support.v4.media.MediaBrowserCompat;

public abstract class MediaBrowseCallback {
	public abstract void onError(String mediaId);

	public abstract void onItemLoaded(MediaBrowserCompat.MediaItem item);
}
