package renritra;

import android.Manifest;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The system wallpaper as the settings and the launcher use it: the storage permission that reading it
 * needs, its colours, and whether a blurred copy of it can be drawn.
 */
public class WallpaperUtils {

    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(LauncherApplication.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The wallpaper's primary, secondary and tertiary colours that it has; empty when it reports none. */
    public static int[] getWallpaperColors(Context context) {
        WallpaperColors colors = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                ? WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM) : null;
        if (colors == null) return new int[0];
        Color[] all = {colors.getPrimaryColor(), colors.getSecondaryColor(), colors.getTertiaryColor()};
        int count = 0;
        int[] result = new int[all.length];
        for (Color color : all) {
            if (color != null) result[count++] = color.toArgb();
        }
        return java.util.Arrays.copyOf(result, count);
    }

    /** A live wallpaper has no picture to blur. */
    public static boolean isBlurUnsupported(Context context) {
        return WallpaperManager.getInstance(context).getWallpaperInfo() != null;
    }
}
