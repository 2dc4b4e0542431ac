/*
 * Holds everything a fragment transition step needs, so that step can be posted and run later.
 * When run, it reports the shared-element map through FragmentTransitionManager for the incoming
 * and outgoing fragments, then measures the shared view's bounds through the transition
 * implementation. sharedRect is passed in and written in place, so whoever built this runnable and
 * kept the same Rect reads the bounds after run returns.
 */
package renritra;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

public final class DeferredTransitionRunnable implements Runnable {
    public final Fragment inFragment;

    public final Fragment outFragment;

    public final boolean isPop;

    public final ArrayMap sharedElements;

    public final View sharedView;

    public final FragmentTransitionImpl transitionImpl;

    /**
     * Output parameter: run writes the view bounds into this object instead of returning them, so
     * it must not be null when sharedView is set.
     */
    public final Rect sharedRect;

    public DeferredTransitionRunnable(Fragment inFragment, Fragment outFragment, boolean isPop, ArrayMap sharedElements, View sharedView, FragmentTransitionImpl transitionImpl, Rect sharedRect) {
        this.inFragment = inFragment;
        this.outFragment = outFragment;
        this.isPop = isPop;
        this.sharedElements = sharedElements;
        this.sharedView = sharedView;
        this.transitionImpl = transitionImpl;
        this.sharedRect = sharedRect;
    }

    @Override
    public void run() {
        // The shared-element dispatch always runs. The view's bounds are measured into sharedRect only
        // when a shared view exists.
        FragmentTransitionManager.dispatchSharedElementCallback(this.inFragment, this.outFragment, this.isPop, this.sharedElements, false);
        if (this.sharedView != null)
            this.transitionImpl.getViewBounds(this.sharedView, this.sharedRect);
    }
}
