package renritra;

import android.graphics.Rect;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Deferred step of a shared-element fragment transition: collects the named views, notifies the
 * fragments, then sets the targets and the epicenter.
 */
public final class FragmentTransitionRunnable implements Runnable {

    public final FragmentTransitionImpl transitionImpl;
    public final ArrayMap namedViews;
    public final Object transitionObj;
    public final FragmentTransitionManager.FragmentContainerTransition transition;
    public final ArrayList sharedTargets;
    public final View rootView;
    public final Fragment enterHolder;
    public final Fragment exitHolder;
    public final boolean isReverse;
    public final ArrayList inNames;
    public final Object sharedTransition;
    public final Rect epicenter;

    public FragmentTransitionRunnable(
            FragmentTransitionImpl transitionImpl,
            ArrayMap namedViews,
            Object transitionObj,
            FragmentTransitionManager.FragmentContainerTransition transition,
            ArrayList sharedTargets,
            View rootView,
            Fragment enterHolder,
            Fragment exitHolder,
            boolean isReverse,
            ArrayList inNames,
            Object sharedTransition,
            Rect epicenter
    ) {
        this.transitionImpl = transitionImpl;
        this.namedViews = namedViews;
        this.transitionObj = transitionObj;
        this.transition = transition;
        this.sharedTargets = sharedTargets;
        this.rootView = rootView;
        this.enterHolder = enterHolder;
        this.exitHolder = exitHolder;
        this.isReverse = isReverse;
        this.inNames = inNames;
        this.sharedTransition = sharedTransition;
        this.epicenter = epicenter;
    }

    @Override
    public void run() {
        ArrayMap<String, View> sceneTransition =
                FragmentTransitionManager.collectSharedElements(transitionImpl, namedViews, transitionObj, transition);
        // Only when shared elements are found does sharedTargets receive them, with rootView
        // appended last.
        if (sceneTransition != null) {
            sharedTargets.addAll(sceneTransition.values());
            sharedTargets.add(rootView);
        }
        // Called even when sceneTransition is null.
        FragmentTransitionManager.notifySharedElements(enterHolder, exitHolder, isReverse, sceneTransition, false);
        // Targets and epicenter are set only when there is a transition object. epicenter is
        // filled in place, so holders of the same Rect see the bounds.
        if (transitionObj != null) {
            transitionImpl.setTargets(transitionObj, inNames, sharedTargets);
            View epicenterView =
                    FragmentTransitionManager.findEpicenterView(sceneTransition, transition, sharedTransition, isReverse);
            if (epicenterView != null) {
                transitionImpl.getViewBounds(epicenterView, epicenter);
            }
        }
    }
}
