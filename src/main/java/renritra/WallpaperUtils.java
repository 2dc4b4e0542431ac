package renritra;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The current wallpaper, for the views drawn over it.
 */
public class WallpaperUtils {

    public static boolean hasWallpaper() {
        return getWallpaperBitmap(LauncherApplication.getAppContext()) != null;
    }

    /** The wallpaper image, or null when there is none or it may not be read. */
    public static Bitmap getWallpaperBitmap(Context context) {
        try {
            Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
            return wallpaper == null ? null : IconsHandler.drawableToBitmap(wallpaper);
        } catch (SecurityException e) {
            return null;
        }
    }
}
