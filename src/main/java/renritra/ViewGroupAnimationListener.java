/*
 * Wraps another animation listener. When the animation ends, it first forwards the event to the
 * wrapped listener, if there is one, and then posts an AnimationEndRunnable built from this
 * wrapper to the container. Posting makes the follow-up run on a later pass of the container's
 * message queue, not inside the end callback.
 */
package renritra;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

/** Forwards the end of an animation and then posts a follow-up to the container. */
public class ViewGroupAnimationListener extends FragmentTransitionHost.AnimationListenerWrapper {

    public final FragmentTransitionHost transitionHost;
    public final ViewGroup container;
    public final Fragment fragment;

    public ViewGroupAnimationListener(FragmentTransitionHost transitionHost, Animation.AnimationListener listener,
                                      ViewGroup container, Fragment fragment) {
        super(listener);
        this.transitionHost = transitionHost;
        this.container = container;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
        container.post(new AnimationEndRunnable(this));
    }
}
