/*
 * Performs deferred shared-element setup for a fragment transition. It collects the incoming
 * shared element views, adds them and the root view to the target list, and notifies the
 * fragments. When a shared element transition exists, it also sets that transition's targets and
 * fills the epicenter rectangle from the chosen epicenter view. All inputs are captured in the
 * constructor, and run() changes sharedTargets and epicenter in place, so callers see its results
 * through those objects.
 */
package renritra;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class FragmentTransitionRunnable implements Runnable {

    public final FragmentTransitionImpl transitionImpl;
    public final ArrayMap nameOverrides;
    public final Object sharedElementTransition;
    public final FragmentTransitionManager.FragmentContainerTransition transition;
    public final ArrayList sharedTargets;
    public final View rootView;
    public final Fragment inFragment;
    public final Fragment outFragment;
    public final boolean isReverse;
    public final ArrayList outViews;
    public final Object enterTransition;
    public final Rect epicenter;

    public FragmentTransitionRunnable(
            FragmentTransitionImpl transitionImpl,
            ArrayMap nameOverrides,
            Object sharedElementTransition,
            FragmentTransitionManager.FragmentContainerTransition transition,
            ArrayList sharedTargets,
            View rootView,
            Fragment inFragment,
            Fragment outFragment,
            boolean isReverse,
            ArrayList outViews,
            Object enterTransition,
            Rect epicenter
    ) {
        this.transitionImpl = transitionImpl;
        this.nameOverrides = nameOverrides;
        this.sharedElementTransition = sharedElementTransition;
        this.transition = transition;
        this.sharedTargets = sharedTargets;
        this.rootView = rootView;
        this.inFragment = inFragment;
        this.outFragment = outFragment;
        this.isReverse = isReverse;
        this.outViews = outViews;
        this.enterTransition = enterTransition;
        this.epicenter = epicenter;
    }

    @Override
    public void run() {
        ArrayMap<String, View> inSharedElements =
                FragmentTransitionManager.collectSharedElements(transitionImpl, nameOverrides, sharedElementTransition, transition);
        if (inSharedElements != null) {
            // The root view is added only when collection returned a map, and it comes after all
            // of that map's views.
            sharedTargets.addAll(inSharedElements.values());
            sharedTargets.add(rootView);
        }
        // Called even when inSharedElements is null.
        FragmentTransitionManager.notifySharedElements(inFragment, outFragment, isReverse, inSharedElements, false);
        if (sharedElementTransition != null) {
            // Gets outViews together with the sharedTargets filled above, so this call has to
            // follow those additions.
            transitionImpl.setTargets(sharedElementTransition, outViews, sharedTargets);
            View epicenterView =
                    FragmentTransitionManager.findEpicenterView(inSharedElements, transition, enterTransition, isReverse);
            if (epicenterView != null) {
                // Writes into the caller's epicenter Rect instead of returning a value; the Rect
                // stays untouched when no epicenter view is found.
                transitionImpl.getViewBounds(epicenterView, epicenter);
            }
        }
    }
}
