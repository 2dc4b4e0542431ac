package renritra;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Calendar;

/**
 * The state of a live clock icon: its layered drawable, the layers of the hour, minute and second
 * hands (foreground, background and mask layer) and the time the art shows at level 0 (fourth to
 * sixth layer: hour, minute, second). Each hand layer turns once over the levels 0 to 10000.
 */
public class IconInfo implements Cloneable {
    public Drawable drawable;
    public int foregroundLayer = -1;
    public int backgroundLayer = -1;
    public int maskLayer = -1;
    public int fourthLayer;
    public int fifthLayer;
    public int sixthLayer;
    public float scale = 1f;
    public Calendar calendar = Calendar.getInstance();

    public LayerDrawable createLayerDrawable() {
        return drawable instanceof LayerDrawable ? (LayerDrawable) drawable : null;
    }

    /** Turns the hands to the calendar's current time; false when nothing is layered. */
    public boolean updateTime() {
        LayerDrawable layers = createLayerDrawable();
        if (layers == null) {
            return false;
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        int seconds = calendar.get(Calendar.HOUR) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        int shown = fourthLayer * 3600 + fifthLayer * 60 + sixthLayer;
        setLevel(layers, foregroundLayer, seconds - shown, 12 * 3600);
        setLevel(layers, backgroundLayer, seconds % 3600 - shown % 3600, 3600);
        setLevel(layers, maskLayer, seconds % 60 - shown % 60, 60);
        return true;
    }

    private static void setLevel(LayerDrawable layers, int layer, int elapsed, int turn) {
        if (layer >= 0) {
            layers.getDrawable(layer).setLevel(Math.floorMod(elapsed, turn) * 10000 / turn);
        }
    }

    @Override
    public IconInfo clone() {
        try {
            IconInfo info = (IconInfo) super.clone();
            if (drawable != null && drawable.getConstantState() != null) {
                info.drawable = drawable.getConstantState().newDrawable().mutate();
            }
            info.calendar = Calendar.getInstance(calendar.getTimeZone());
            return info;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
