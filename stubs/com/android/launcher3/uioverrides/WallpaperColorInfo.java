/*
 * Stand-in for Launcher3's com.android.launcher3.uioverrides.WallpaperColorInfo (Launcher3 is served by no
 * registry): the wallpaper's main and secondary colours, told to listeners when they change.
 */
package com.android.launcher3.uioverrides;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class WallpaperColorInfo implements WallpaperManager.OnColorsChangedListener {

    public interface OnChangeListener {
        void onExtractedColorsChanged(WallpaperColorInfo colorInfo);
    }

    /** Used while the wallpaper reports no colours. */
    private static final int DEFAULT_COLOR = Color.DKGRAY;
    private static WallpaperColorInfo sInstance;
    private static Context sContext;

    /**
     * Listeners go into this public list directly; Launcher3 has add and remove methods for them.
     */
    public final ArrayList<OnChangeListener> mListeners = new ArrayList<>();
    public int mMainColor = DEFAULT_COLOR;
    public int mSecondaryColor = DEFAULT_COLOR;

    public static synchronized WallpaperColorInfo getInstance(Context context) {
        // Launcher3 makes the instance once; here a new application context replaces it.
        if (sInstance == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sInstance = new WallpaperColorInfo(sContext);
        }
        return sInstance;
    }

    private WallpaperColorInfo(Context context) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            update(manager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM));
            manager.addOnColorsChangedListener(this, new Handler(Looper.getMainLooper()));
        } catch (LinkageError e) {
            // a host without the wallpaper service's classes (Robolectric on SDK 35): the default colours
        }
    }

    private void update(WallpaperColors colors) {
        // The wallpaper's own colours, with no extraction step as Launcher3 applies.
        mMainColor = colors == null ? DEFAULT_COLOR : colors.getPrimaryColor().toArgb();
        mSecondaryColor = colors == null || colors.getSecondaryColor() == null ? mMainColor
                : colors.getSecondaryColor().toArgb();
    }

    @Override
    public void onColorsChanged(WallpaperColors colors, int which) {
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
            update(colors);
            for (OnChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onExtractedColorsChanged(this);
            }
        }
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }
}
