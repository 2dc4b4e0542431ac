package renritra;

import java.util.List;

/** Stands in for Lottie's BaseKeyframeAnimation under the name ListBackedValue uses; it is a KeyframeAnimation. */
public abstract class ValueSequence<K, A> extends KeyframeAnimation<K, A> {
    public ValueSequence(List<? extends AnimationKeyframe<K>> keyframes) {
        super(keyframes);
    }
}
