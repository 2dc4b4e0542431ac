/*
 * Serves as a loading callback: each result is cast to LottieComposition and set on the view given
 * at construction, and a result of any other type throws ClassCastException.
 */
package renritra;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/** Sets each loaded {@link LottieComposition} on an animation view. */
public class LottieCompositionListener implements LottieListener {
  public final LottieAnimationView animationView;

  public LottieCompositionListener(LottieAnimationView animationView) {
      this.animationView = animationView;
  }

    @Override
  public void onResult(Object result) {
        LottieComposition composition = (LottieComposition) result;
        animationView.setComposition(composition);
    }
}
