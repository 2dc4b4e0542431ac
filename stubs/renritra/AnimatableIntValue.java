package renritra;

import java.util.List;

/** Stands in for Lottie's AnimatableIntegerValue: the int keyframes of a property such as a fill's colour or opacity. */
public class AnimatableIntValue {
    public final List<AnimationKeyframe<Integer>> keyframes;

    public AnimatableIntValue(List<AnimationKeyframe<Integer>> keyframes) {
        this.keyframes = keyframes;
    }

    @SuppressWarnings("unchecked")
    public KeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntKeyframeAnimation(keyframes);
    }
}
