package renritra;

/** Stands in for Lottie's LottieDrawable under the name ContentFactory uses; it is a KeyframeDrawable. */
public class AnimationHost extends KeyframeDrawable {
}
