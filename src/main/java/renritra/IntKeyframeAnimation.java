package renritra;

import java.util.List;

public class IntKeyframeAnimation extends KeyframeAnimationBase {

    public IntKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    /**
     * A non-null value from valueCallback overrides interpolation. Otherwise AnimationMath.lerp is
     * applied to f between the start and end values.
     */
    @Override
    public Object getValue(AnimationKeyframe keyframe, float f) {
        if (keyframe.startValue != null && keyframe.endValue != null) {
            Integer num = (Integer) keyframe.startValue;
            Integer num2 = (Integer) keyframe.endValue;
            KeyframeValueCallback<Integer> callback = this.valueCallback;
            if (callback != null) {
                Integer num3 =
                        callback.getValue(
                                keyframe.startFrame,
                                keyframe.endFrame.floatValue(),
                                num,
                                num2,
                                f,
                                getLinearProgress(),
                                progress);
                if (num3 != null) {
                    return num3;
                }
            }
            return Integer.valueOf(AnimationMath.lerp(f, num.intValue(), num2.intValue()));
        }
        // Thrown when either the start or the end value is null.
        throw new IllegalStateException("Missing values for keyframe.");
    }
}
