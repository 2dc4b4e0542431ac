package renritra;

/** Stands in for Lottie's MiscUtils.lerp for ints (fraction first). */
public final class AnimationMath {
    public static int lerp(float f, int start, int end) {
        return (int) (start + f * (end - start));
    }
}
