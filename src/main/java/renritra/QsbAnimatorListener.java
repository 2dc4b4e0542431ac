/*
 * Clears a HotseatQsbWidget's stored animator when that same animator ends; the identity check
 * keeps an older animator's end from clearing a newer one stored since.
 */
package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import projekt.launcher.views.qsb.HotseatQsbWidget;

public class QsbAnimatorListener extends AnimatorListenerAdapter {
  public final HotseatQsbWidget widget;

  public QsbAnimatorListener(HotseatQsbWidget instance) {
    widget = instance;
  }

  @Override
  public void onAnimationEnd(Animator animation, boolean isReverse) {
    if (animation == HotseatQsbWidget.getAnimator(widget)) {
      HotseatQsbWidget.setAnimator(widget, null);
    }
  }
}
