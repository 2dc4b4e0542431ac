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

/**
 * Builds icon drawables that follow time zone changes, keeping weak references to each one it
 * creates.
 */
@TargetApi(Build.VERSION_CODES.O)
public class TimeZoneDrawableFactory {
    public static class Metadata {
        public final int backgroundLayer;
        public final int fifthLayer;
        public final int foregroundLayer;
        public final int fourthLayer;
        public final int maskLayer;
        public final int sixthLayer;

        /**
         * The argument order is foreground, background, mask, then fourth to sixth, which differs
         * from the field declaration order.
         */
        public Metadata(int foreground, int background, int mask, int fourth, int fifth, int sixth) {
            this.foregroundLayer = foreground;
            this.backgroundLayer = background;
            this.maskLayer = mask;
            this.fourthLayer = fourth;
            this.fifthLayer = fifth;
            this.sixthLayer = sixth;
        }
    }
    public final Context context;
    /**
     * Weak keys let drawables be collected without being removed here. The set is not
     * synchronized, so it is touched from the main thread.
     */
    public final Set<IconDrawable> drawables = Collections.newSetFromMap(new WeakHashMap<>());

    public TimeZoneDrawableFactory(Context context2) {
        this.context = context2;
        // The handler runs onTimeZoneChanged on the main looper, the same thread that iterates
        // drawables.
        this.context.registerReceiver(new TimeZoneReceiver(this), new IntentFilter("android.intent.action.TIMEZONE_CHANGED"), null, new Handler(Looper.getMainLooper()));
    }

    public final void onTimeZoneChanged(String newTimeZone) {
        // A null zone ID falls back to the device default zone.
        TimeZone timeZone = newTimeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(newTimeZone);
        for (IconDrawable drawable : this.drawables) {
            IconInfo iconInfo = drawable.info;
            // Drawables without info are skipped and not invalidated.
            if (iconInfo != null) {
                iconInfo.calendar.setTimeZone(timeZone);
                drawable.invalidateSelf();
            }
        }
    }

    public FastBitmapDrawable createDrawable(Bitmap bitmap, Drawable drawable, Metadata metadata) {
        int fillResIconDpi = LauncherAppState.getInstance(this.context, false).mInvariantDeviceProfile.fillResIconDpi;
        IconInfo iconInfo = new IconInfo();
        // mutate() keeps changes to this drawable from affecting other users of the same constant
        // state.
        iconInfo.drawable = drawable.mutate();
        iconInfo.foregroundLayer = metadata.foregroundLayer;
        iconInfo.backgroundLayer = metadata.backgroundLayer;
        iconInfo.maskLayer = metadata.maskLayer;
        iconInfo.fourthLayer = metadata.fourthLayer;
        iconInfo.fifthLayer = metadata.fifthLayer;
        iconInfo.sixthLayer = metadata.sixthLayer;
        iconInfo.scale = IconNormalizer.getInstance(this.context).getScale(iconInfo.drawable, null, null, null);
        LayerDrawable layerDrawable = iconInfo.createLayerDrawable();
        // Only foreground, background and mask are range-checked. For example, with 3 layers an
        // index of 3 or -2 becomes -1.
        if (layerDrawable != null) {
            int layers = layerDrawable.getNumberOfLayers();
            if (iconInfo.foregroundLayer < 0 || iconInfo.foregroundLayer >= layers) {
                iconInfo.foregroundLayer = -1;
            }
            if (iconInfo.backgroundLayer < 0 || iconInfo.backgroundLayer >= layers) {
                iconInfo.backgroundLayer = -1;
            }
            if (iconInfo.maskLayer < 0 || iconInfo.maskLayer >= layers) {
                iconInfo.maskLayer = -1;
            }
        }
        // The drawable receives the clone, not the iconInfo assembled here.
        IconInfo clonedInfo = iconInfo.clone();
        IconDrawable drawable2 = new IconDrawable(bitmap, clonedInfo);
        this.drawables.add(drawable2);
        return drawable2;
    }
}
