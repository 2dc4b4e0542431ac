package renritra;

/** Stands in for Lottie's Keyframe: a change from startValue at startFrame to endValue at endFrame (null: held to the end). */
public class AnimationKeyframe<T> {
    public final T startValue;
    public final T endValue;
    public final float startFrame;
    public final Float endFrame;

    public AnimationKeyframe(T startValue, T endValue, float startFrame, Float endFrame) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }
}
