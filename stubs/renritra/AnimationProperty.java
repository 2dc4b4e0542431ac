package renritra;

import android.graphics.ColorFilter;

/** Stands in for Lottie's LottieProperty: keys, compared by identity, of the properties a value callback overrides. */
public final class AnimationProperty {
    public static final Integer COLOR = 1;
    public static final Integer OPACITY = 2;
    public static final ColorFilter COLOR_FILTER = new ColorFilter();
}
