package renritra;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Calendar;

/**
 * The state of a live clock icon: its layered drawable, the layers of the hour, minute and second
 * hands and the time the art shows at level 0 (the default hour, minute and second). Each hand
 * layer turns once over the levels 0 to 10000.
 */
public class ClockLayers implements Cloneable {
    public Drawable drawable;
    public int hourLayer = -1;
    public int minuteLayer = -1;
    public int secondLayer = -1;
    public int defaultHour;
    public int defaultMinute;
    public int defaultSecond;
    public float scale = 1f;
    public Calendar calendar = Calendar.getInstance();

    public LayerDrawable getLayerDrawable() {
        return drawable instanceof LayerDrawable ? (LayerDrawable) drawable : null;
    }

    /** Turns the hands to the calendar's current time; false when nothing is layered. */
    public boolean updateTime() {
        LayerDrawable layers = getLayerDrawable();
        if (layers == null) {
            return false;
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        int seconds = calendar.get(Calendar.HOUR) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        int shown = defaultHour * 3600 + defaultMinute * 60 + defaultSecond;
        setLevel(layers, hourLayer, seconds - shown, 12 * 3600);
        setLevel(layers, minuteLayer, seconds % 3600 - shown % 3600, 3600);
        setLevel(layers, secondLayer, seconds % 60 - shown % 60, 60);
        return true;
    }

    private static void setLevel(LayerDrawable layers, int layer, int elapsed, int turn) {
        if (layer >= 0) {
            layers.getDrawable(layer).setLevel(Math.floorMod(elapsed, turn) * 10000 / turn);
        }
    }

    @Override
    public ClockLayers clone() {
        try {
            ClockLayers copy = (ClockLayers) super.clone();
            if (drawable != null && drawable.getConstantState() != null) {
                copy.drawable = drawable.getConstantState().newDrawable().mutate();
            }
            copy.calendar = Calendar.getInstance(calendar.getTimeZone());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
