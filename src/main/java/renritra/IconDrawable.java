package renritra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import com.android.launcher3.FastBitmapDrawable;

/**
 * A live clock icon: the icon bitmap with the clock's layered drawable over it, its hands turned to
 * the current time in the zone of the info's calendar. It draws again each second while shown.
 */
public class IconDrawable extends FastBitmapDrawable {
    public final ClockLayers info;
    private final Runnable tick = this::invalidateSelf;

    public IconDrawable(Bitmap bitmap, ClockLayers info) {
        super(bitmap, 0);
        this.info = info;
    }

    @Override
    protected void drawInternal(Canvas canvas, Rect bounds) {
        super.drawInternal(canvas, bounds);
        if (info == null || !info.updateTime()) {
            return;
        }
        int inset = Math.round(bounds.width() * (1 - info.scale) / 2);
        info.drawable.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                bounds.bottom - inset);
        info.drawable.draw(canvas);
        unscheduleSelf(tick);
        scheduleSelf(tick, SystemClock.uptimeMillis() + 1000 - System.currentTimeMillis() % 1000);
    }
}
