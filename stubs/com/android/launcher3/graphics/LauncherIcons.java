/*
 * Stand-in for Launcher3's com.android.launcher3.graphics.LauncherIcons (Launcher3 is served by no
 * registry): draws drawables into icon bitmaps of the launcher's icon size, and (this fork) puts an
 * icon on the folder-shaped mask background.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;

public class LauncherIcons implements AutoCloseable {

    /** The mask background of folder icons: white, at this alpha. */
    private static final int MASK_ALPHA = 0xCC;
    /** The share of the mask that the icon covers. */
    private static final float MASK_ICON_SCALE = 0.7f;

    private final int mIconBitmapSize;
    private final Canvas mCanvas = new Canvas();

    private LauncherIcons(Context context) {
        mIconBitmapSize = LauncherAppState.getInstance(context, false).mInvariantDeviceProfile
                .getDeviceProfile(context).iconSizePx;
    }

    public static LauncherIcons obtain(Context context) {
        return new LauncherIcons(context);
    }

    public Bitmap createIconBitmap(Drawable icon, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(bitmap);
        icon.setBounds(0, 0, mIconBitmapSize, mIconBitmapSize);
        icon.draw(mCanvas);
        mCanvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The icon, shrunk, on a round mask background. On the desktop the mask is drawn only when
     * showMask is set; in folders and the drawer it always is.
     */
    public Bitmap createFolderMaskIcon(Bitmap icon, boolean onDesktop, boolean showMask) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(bitmap);
        float half = mIconBitmapSize / 2f;
        if (!onDesktop || showMask) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(MASK_ALPHA);
            mCanvas.drawCircle(half, half, half, paint);
        }
        float inset = half * (1 - MASK_ICON_SCALE);
        mCanvas.drawBitmap(Bitmap.createScaledBitmap(icon, Math.round(mIconBitmapSize - 2 * inset),
                Math.round(mIconBitmapSize - 2 * inset), true), inset, inset, new Paint(Paint.FILTER_BITMAP_FLAG));
        mCanvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public void close() {
    }
}
