package renritra;

/**
 * Stands in for Lottie's LottieValueCallback: a value that replaces what the keyframes give. A null
 * value leaves the keyframes' value; a subclass may compute one from the frames and values.
 */
public class KeyframeValueCallback<T> {
    public final T value;

    public KeyframeValueCallback(T value) {
        this.value = value;
    }

    public T getValue(float startFrame, float endFrame, T startValue, T endValue,
            float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return value;
    }
}
