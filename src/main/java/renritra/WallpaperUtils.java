package renritra;

import android.Manifest;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.ref.WeakReference;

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

    /**
     * A strip of the wallpaper as wide as the screen and heightPx high, cut from its middle
     * (centre crop). Null when there is no wallpaper to read.
     */
    public static Drawable getWallpaperBackground(Context context, int heightPx) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (wallpaper == null || width <= 0 || heightPx <= 0) return null;
        int wallpaperWidth = Math.max(1, wallpaper.getIntrinsicWidth());
        int wallpaperHeight = Math.max(1, wallpaper.getIntrinsicHeight());
        float scale = Math.max((float) width / wallpaperWidth, (float) heightPx / wallpaperHeight);
        int scaledWidth = Math.round(wallpaperWidth * scale);
        int scaledHeight = Math.round(wallpaperHeight * scale);
        Bitmap strip = Bitmap.createBitmap(width, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        canvas.translate((width - scaledWidth) / 2f, (heightPx - scaledHeight) / 2f);
        wallpaper.setBounds(0, 0, scaledWidth, scaledHeight);
        wallpaper.draw(canvas);
        return new BitmapDrawable(context.getResources(), strip);
    }

    /**
     * The previews' labels take the launcher's workspace text colour while the settings show the
     * wallpaper behind them (the transparent theme); the other themes pick dark or light text.
     */
    public static boolean shouldUseWorkspaceTextColor() {
        return "transparent_theme".equals(
                LauncherApplication.getPrefs().getString("pref_launcher_theme", "transparent_theme"));
    }

    /**
     * Loads the wallpaper strip for a preview off the main thread, sets it as the target's
     * background and hides the progress view (which may be null).
     */
    public static class LoadWallpaperAsyncTask extends AsyncTask<Void, Void, Drawable> {
        public final WeakReference<View> targetRef;
        public final WeakReference<View> progressRef;
        public final int heightPx;

        public LoadWallpaperAsyncTask(View target, View progress, int heightPx) {
            this.targetRef = new WeakReference<>(target);
            this.progressRef = new WeakReference<>(progress);
            this.heightPx = heightPx;
        }

        @Override
        public Drawable doInBackground(Void... voids) {
            View target = targetRef.get();
            return target == null ? null : getWallpaperBackground(target.getContext(), heightPx);
        }

        @Override
        public void onPostExecute(Drawable background) {
            View target = targetRef.get();
            if (target != null && background != null) target.setBackground(background);
            View progress = progressRef.get();
            if (progress != null) progress.setVisibility(View.GONE);
        }
    }

    public static boolean hasWallpaper() {
        return getWallpaperBitmap(LauncherApplication.getAppContext()) != null;
    }

    /** The home-screen wallpaper image; null when it is a live one, the default, or not readable. */
    public static Bitmap getWallpaperBitmap(Context context) {
        try (ParcelFileDescriptor file = WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (SecurityException | IOException e) {
            return null;
        }
    }

    /** A backup cannot hold the wallpaper when it is a live one or cannot be read as an image. */
    public static boolean isWallpaperBackupUnsupported(Context context) {
        return WallpaperManager.getInstance(context).getWallpaperInfo() != null || getWallpaperBitmap(context) == null;
    }
}
