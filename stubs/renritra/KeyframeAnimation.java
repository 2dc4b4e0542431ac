package renritra;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Lottie's BaseKeyframeAnimation: keyframes, a progress on their frame scale, the
 * value at that progress, and listeners told when the progress moves.
 */
public abstract class KeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    public final List<AnimationListener> listeners = new ArrayList<>();
    public final List<? extends AnimationKeyframe<K>> keyframes;
    public KeyframeValueCallback<A> valueCallback;
    public float progress;

    public KeyframeAnimation(List<? extends AnimationKeyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void setValueCallback(KeyframeValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    /** The last keyframe that starts at or before progress, else the first. */
    private AnimationKeyframe<K> currentKeyframe() {
        for (int i = keyframes.size() - 1; i > 0; i--) {
            if (keyframes.get(i).startFrame <= progress) {
                return keyframes.get(i);
            }
        }
        return keyframes.get(0);
    }

    /** Where progress lies between the current keyframe's start and end frames, from 0 to 1. */
    public float getLinearProgress() {
        AnimationKeyframe<K> keyframe = currentKeyframe();
        if (keyframe.endFrame == null || keyframe.endFrame <= keyframe.startFrame) {
            return progress < keyframe.startFrame ? 0f : 1f;
        }
        float f = (progress - keyframe.startFrame) / (keyframe.endFrame - keyframe.startFrame);
        return Math.max(0f, Math.min(1f, f));
    }

    public A getValue() {
        return getValue(currentKeyframe(), getLinearProgress());
    }

    public abstract A getValue(AnimationKeyframe<K> keyframe, float f);
}
