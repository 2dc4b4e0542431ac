/*
 * Stand-in for Launcher3's com.android.launcher3.graphics.IconNormalizer (Launcher3 is served by no
 * registry): the scale that makes an icon whose visible part is too large fit the launcher's icon area.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconNormalizer {

    /** The largest share of the icon square that the visible pixels may take. */
    private static final float MAX_AREA_FACTOR = 0.66f;
    private static final int SIZE = 48;

    private final Bitmap mBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ALPHA_8);

    public static IconNormalizer getInstance(Context context) {
        return new IconNormalizer();
    }

    /** Scale at most 1: the visible pixels' bounding box shrunk to MAX_AREA_FACTOR of the square. */
    public synchronized float getScale(Drawable d, RectF outBounds, Path path, boolean[] outMaskShape) {
        mBitmap.eraseColor(0);
        d.setBounds(0, 0, SIZE, SIZE);
        d.draw(new Canvas(mBitmap));
        int left = SIZE, top = SIZE, right = -1, bottom = -1;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if ((mBitmap.getPixel(x, y) >>> 24) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return 1f;
        }
        if (outBounds != null) {
            outBounds.set(left / (float) SIZE, top / (float) SIZE, 1 - (right + 1) / (float) SIZE,
                    1 - (bottom + 1) / (float) SIZE);
        }
        float area = (right - left + 1) * (bottom - top + 1) / (float) (SIZE * SIZE);
        return area > MAX_AREA_FACTOR ? (float) Math.sqrt(MAX_AREA_FACTOR / area) : 1f;
    }
}
