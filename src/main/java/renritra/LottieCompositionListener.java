package renritra;

import com.airbnb.lottie.LottieAnimationView;

/** Sets each loaded {@link LottieComposition} on an animation view. */
public class LottieCompositionListener implements LottieResultListener {
  public final LottieAnimationView animationView;

  public LottieCompositionListener(LottieAnimationView animationView) {
      this.animationView = animationView;
  }

    /**
     * Any result that is not a LottieComposition throws ClassCastException here.
     */
    @Override
  public void onResult(Object result) {
        LottieComposition composition = (LottieComposition) result;
        animationView.setComposition(composition);
    }
}
