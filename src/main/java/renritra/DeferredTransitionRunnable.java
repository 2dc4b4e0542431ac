package renritra;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

public final class DeferredTransitionRunnable implements Runnable {
    public final Fragment fromFragment;

    public final Fragment toFragment;

    public final boolean isPop;

    public final ArrayMap transition;

    public final View sharedView;

    public final FragmentTransitionImpl transitionImpl;

    public final Rect sharedRect;

    public DeferredTransitionRunnable(Fragment fromFragment, Fragment toFragment, boolean isPop, ArrayMap transition, View sharedView, FragmentTransitionImpl transitionImpl, Rect sharedRect) {
        this.fromFragment = fromFragment;
        this.toFragment = toFragment;
        this.isPop = isPop;
        this.transition = transition;
        this.sharedView = sharedView;
        this.transitionImpl = transitionImpl;
        this.sharedRect = sharedRect;
    }

    @Override
    public void run() {
        // The shared-element dispatch always runs. The view's bounds are measured into sharedRect only
        // when a shared view exists.
        FragmentTransitionManager.dispatchSharedElementCallback(this.fromFragment, this.toFragment, this.isPop, this.transition, false);
        if (this.sharedView != null)
            this.transitionImpl.getViewBounds(this.sharedView, this.sharedRect);
    }
}
