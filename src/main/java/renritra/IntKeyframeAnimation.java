/*
 * Produces the integer value of a keyframe at fraction f. A registered value callback may supply
 * the value; otherwise the start and end integers go to AnimationMath.lerp.
 */
package renritra;

import java.util.List;

public class IntKeyframeAnimation extends KeyframeAnimationBase {

    public IntKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(AnimationKeyframe keyframe, float f) {
        if (keyframe.startValue != null && keyframe.endValue != null) {
            Integer startValue = (Integer) keyframe.startValue;
            Integer endValue = (Integer) keyframe.endValue;
            KeyframeValueCallback<Integer> callback = this.valueCallback;
            if (callback != null) {
                Integer value =
                        callback.getValue(
                                keyframe.startFrame,
                                keyframe.endFrame.floatValue(),
                                startValue,
                                endValue,
                                f,
                                getLinearProgress(),
                                progress);
                // A null from the callback means no override, so control falls through to the
                // interpolation below.
                if (value != null) {
                    return value;
                }
            }
            return AnimationMath.lerp(f, startValue, endValue);
        }
        // A keyframe with either endpoint null is an error, not a default value.
        throw new IllegalStateException("Missing values for keyframe.");
    }
}
