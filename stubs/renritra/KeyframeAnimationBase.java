package renritra;

import java.util.List;

/** Stands in for Lottie's KeyframeAnimation: a keyframe animation whose values and keyframes share one type. */
public abstract class KeyframeAnimationBase<T> extends KeyframeAnimation<T, T> {
    public KeyframeAnimationBase(List<? extends AnimationKeyframe<T>> keyframes) {
        super(keyframes);
    }
}
