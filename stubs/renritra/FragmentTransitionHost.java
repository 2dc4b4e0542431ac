package renritra;

import android.view.animation.Animation;

/** Stands in for fragment's FragmentManager as the owner of fragment animations: its wrapper hands animation events on. */
public class FragmentTransitionHost {
    public static class AnimationListenerWrapper implements Animation.AnimationListener {
        public final Animation.AnimationListener listener;

        public AnimationListenerWrapper(Animation.AnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (listener != null) {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }
    }
}
