package renritra;

import java.util.Collections;

/** Stands in for Lottie's ValueCallbackKeyframeAnimation: an animation with no keyframes whose value comes from a callback. */
public class CallbackValueAnimation<A> extends KeyframeAnimation<A, A> {
    @SuppressWarnings("unchecked")
    public CallbackValueAnimation(PropertyValueCallback valueCallback) {
        super(Collections.<AnimationKeyframe<A>>emptyList());
        this.valueCallback = valueCallback;
    }

    @Override
    public A getValue() {
        return valueCallback.getValue(0f, 0f, null, null, progress, progress, progress);
    }

    @Override
    public A getValue(AnimationKeyframe<A> keyframe, float f) {
        return getValue();
    }
}
