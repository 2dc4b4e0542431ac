package renritra;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.android.launcher3.FastBitmapDrawable;

/**
 * The live icon of the stock clock app. The clock's launcher activity names, in its meta-data,
 * the layers of its icon that hold the hour, minute and second hands and the time its art shows;
 * the icon is then drawn with the hands at the current time, following time-zone changes.
 */
public class AdaptiveIconRenderer {
    public static final ComponentName adaptiveComponent =
            new ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock");
    private static final String META_PREFIX = "com.google.android.apps.nexuslauncher.";

    public final Context context;
    private TimeZoneDrawableFactory clockFactory;

    public AdaptiveIconRenderer(Context context) {
        this.context = context;
    }

    /** A live clock over the given icon, or the plain icon when the clock names no hand layers. */
    public FastBitmapDrawable createAdaptiveIcon(Bitmap icon) {
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(adaptiveComponent, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Drawable clock = info.loadIcon(pm);
            if (meta != null && meta.containsKey(META_PREFIX + "HOUR_LAYER_INDEX")) {
                if (clockFactory == null) {
                    clockFactory = new TimeZoneDrawableFactory(context);
                }
                return clockFactory.createDrawable(icon, clock, new TimeZoneDrawableFactory.Metadata(
                        meta.getInt(META_PREFIX + "HOUR_LAYER_INDEX", -1),
                        meta.getInt(META_PREFIX + "MINUTE_LAYER_INDEX", -1),
                        meta.getInt(META_PREFIX + "SECOND_LAYER_INDEX", -1),
                        meta.getInt(META_PREFIX + "DEFAULT_HOUR", 0),
                        meta.getInt(META_PREFIX + "DEFAULT_MINUTE", 0),
                        meta.getInt(META_PREFIX + "DEFAULT_SECOND", 0)));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new FastBitmapDrawable(icon, 0);
    }
}
