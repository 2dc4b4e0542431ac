/*
 * Creates clock icon drawables and keeps their time zone current. The constructor registers a
 * TimeZoneReceiver for the TIMEZONE_CHANGED broadcast on the main looper. onTimeZoneChanged, given
 * a zone ID or null, sets that zone on the calendar of each tracked drawable's ClockLayers and
 * invalidates it. createDrawable builds ClockLayers from the source drawable and Metadata,
 * range-checks the hand layer indices, and wraps a clone in an IconDrawable that joins a weak set,
 * so drawables no longer referenced elsewhere drop out without explicit removal.
 */
package renritra;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.graphics.IconNormalizer;

import java.util.Collections;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

@TargetApi(Build.VERSION_CODES.O)
public class TimeZoneDrawableFactory {
    public static class Metadata {
        public final int minuteLayer;
        public final int defaultMinute;
        public final int hourLayer;
        public final int defaultHour;
        public final int secondLayer;
        public final int defaultSecond;

        /**
         * The argument order is the hour, minute and second hand layers, then the default hour, minute
         * and second, which differs from the field declaration order.
         */
        public Metadata(int hourLayer, int minuteLayer, int secondLayer, int defaultHour, int defaultMinute, int defaultSecond) {
            this.hourLayer = hourLayer;
            this.minuteLayer = minuteLayer;
            this.secondLayer = secondLayer;
            this.defaultHour = defaultHour;
            this.defaultMinute = defaultMinute;
            this.defaultSecond = defaultSecond;
        }
    }
    public final Context context;
    /**
     * Backed by a WeakHashMap, so a drawable stays here only while something else references it;
     * no code removes entries.
     */
    public final Set<IconDrawable> drawables = Collections.newSetFromMap(new WeakHashMap<>());

    public TimeZoneDrawableFactory(Context context) {
        this.context = context;
        // The receiver is registered with a main-looper Handler, so its callbacks run on the main
        // thread; it is not kept in a field.
        this.context.registerReceiver(new TimeZoneReceiver(this), new IntentFilter("android.intent.action.TIMEZONE_CHANGED"), null, new Handler(Looper.getMainLooper()));
    }

    public final void onTimeZoneChanged(String newTimeZone) {
        // A null ID falls back to the device default zone; a non-null ID that TimeZone does not
        // recognize yields GMT.
        TimeZone timeZone = newTimeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(newTimeZone);
        for (IconDrawable drawable : this.drawables) {
            ClockLayers clockLayers = drawable.info;
            // Drawables without ClockLayers are skipped.
            if (clockLayers != null) {
                clockLayers.calendar.setTimeZone(timeZone);
                drawable.invalidateSelf();
            }
        }
    }

    public FastBitmapDrawable createDrawable(Bitmap bitmap, Drawable drawable, Metadata metadata) {
        int fillResIconDpi = LauncherAppState.getInstance(this.context, false).mInvariantDeviceProfile.fillResIconDpi;
        ClockLayers clockLayers = new ClockLayers();
        // mutate() gives this icon its own drawable state, so later changes to its layers do not
        // affect other drawables loaded from the same resource.
        clockLayers.drawable = drawable.mutate();
        clockLayers.hourLayer = metadata.hourLayer;
        clockLayers.minuteLayer = metadata.minuteLayer;
        clockLayers.secondLayer = metadata.secondLayer;
        clockLayers.defaultHour = metadata.defaultHour;
        clockLayers.defaultMinute = metadata.defaultMinute;
        clockLayers.defaultSecond = metadata.defaultSecond;
        clockLayers.scale = IconNormalizer.getInstance(this.context).getScale(clockLayers.drawable, null, null, null);
        LayerDrawable layerDrawable = clockLayers.getLayerDrawable();
        // Only the hand layers are range-checked. For example, with 3 layers an
        // index of 3 or -2 becomes -1.
        if (layerDrawable != null) {
            int layers = layerDrawable.getNumberOfLayers();
            if (clockLayers.hourLayer < 0 || clockLayers.hourLayer >= layers) {
                clockLayers.hourLayer = -1;
            }
            if (clockLayers.minuteLayer < 0 || clockLayers.minuteLayer >= layers) {
                clockLayers.minuteLayer = -1;
            }
            if (clockLayers.secondLayer < 0 || clockLayers.secondLayer >= layers) {
                clockLayers.secondLayer = -1;
            }
        }
        // The drawable receives the clone, not the clockLayers assembled here.
        ClockLayers clonedLayers = clockLayers.clone();
        IconDrawable clockDrawable = new IconDrawable(bitmap, clonedLayers);
        // Joining the weak set is what lets onTimeZoneChanged reach this drawable later.
        this.drawables.add(clockDrawable);
        return clockDrawable;
    }
}
