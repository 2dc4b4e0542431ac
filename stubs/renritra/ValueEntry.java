package renritra;

/** Stands in for Lottie's Keyframe under the name ListBackedValue uses; it is an AnimationKeyframe. */
public class ValueEntry<T> extends AnimationKeyframe<T> {
    public ValueEntry(T startValue, T endValue, float startFrame, Float endFrame) {
        super(startValue, endValue, startFrame, endFrame);
    }
}
