/*
 * Stand-in for Launcher3's com.android.launcher3.graphics.NinePatchDrawHelper (Launcher3 is served by no
 * registry): draws a shadow bitmap stretched to a width, keeping its two halves and stretching 10 px
 * of its middle between them.
 */
package com.android.launcher3.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class NinePatchDrawHelper {

    public final Rect mSrc = new Rect();
    public final RectF mDst = new RectF();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** The whole bitmap height from top, from left to right. */
    public void draw(Bitmap bitmap, Canvas canvas, float left, float top, float right) {
        mSrc.top = 0;
        mSrc.bottom = bitmap.getHeight();
        mDst.top = top;
        mDst.bottom = top + bitmap.getHeight();
        draw3Patch(bitmap, canvas, left, right);
    }

    /** The rows of mSrc into the rows of mDst, from left to right. */
    public void draw3Patch(Bitmap bitmap, Canvas canvas, float left, float right) {
        int half = bitmap.getWidth() / 2;
        drawColumns(bitmap, canvas, 0, half, left, left + half);
        drawColumns(bitmap, canvas, half - 5, half + 5, left + half, right - half);
        drawColumns(bitmap, canvas, half, bitmap.getWidth(), right - half, right);
    }

    private void drawColumns(Bitmap bitmap, Canvas canvas, int fromX, int toX, float left, float right) {
        mSrc.left = fromX;
        mSrc.right = toX;
        mDst.left = left;
        mDst.right = right;
        canvas.drawBitmap(bitmap, mSrc, mDst, paint);
    }
}
