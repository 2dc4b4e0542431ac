package renritra;

import com.airbnb.lottie.LottieDrawable;

/** Stands in for Lottie's LottieDrawable, the drawable that hosts the contents: the served one does the work. */
public class KeyframeDrawable extends LottieDrawable {
}
