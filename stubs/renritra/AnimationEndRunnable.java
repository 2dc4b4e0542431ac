package renritra;

import android.view.View;

/** Stands in for fragment's end-of-animation step: the fragment's view that animated out leaves its container. */
public class AnimationEndRunnable implements Runnable {
    public final ViewGroupAnimationListener listener;

    public AnimationEndRunnable(ViewGroupAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        View view = listener.fragment.getView();
        if (view != null) {
            listener.container.endViewTransition(view);
        }
    }
}
