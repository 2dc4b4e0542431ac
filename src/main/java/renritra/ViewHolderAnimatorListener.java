/*
 * Tracks one view holder's add animation for an item animator. Start reports dispatchAddStarting.
 * End detaches this listener, reports the holder finished, removes it from animatingHolders and,
 * once the animator is no longer running, reports that all animations are finished. Cancel only
 * restores full alpha; the end callback still follows it.
 */
package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator animator;
    public final DefaultItemAnimator itemAnimator;

    public ViewHolderAnimatorListener(DefaultItemAnimator itemAnimator, RecyclerView.ViewHolder holder,
                               View itemView, ViewPropertyAnimator animator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.itemView = itemView;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Cleared first because the view's animator is reused, and this listener must not fire for
        // a later animation on the same view.
        this.animator.setListener(null);

        // Notify the item animator's listener that this holder is done
        itemAnimator.dispatchAnimationFinished(holder);
        itemAnimator.animatingHolders.remove(holder);

        if (!itemAnimator.isRunning()) {
            itemAnimator.dispatchAnimationsFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Restores full opacity so a cancelled fade-in does not leave the item partly transparent.
        itemView.setAlpha(1);
    }
}
