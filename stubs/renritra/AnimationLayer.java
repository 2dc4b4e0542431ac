package renritra;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Lottie's BaseLayer: owns its contents' animations and moves them all to one progress. */
public class AnimationLayer {
    public final List<KeyframeAnimation<?, ?>> animations = new ArrayList<>();

    public void setProgress(float progress) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }
}
