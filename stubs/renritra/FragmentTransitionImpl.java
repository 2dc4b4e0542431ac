package renritra;

import android.graphics.Rect;
import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;

/**
 * Stands in for fragment's FragmentTransitionImpl for platform transitions, whose served version is
 * package-private and names these steps otherwise: retargets a shared-element transition and
 * measures views.
 */
public class FragmentTransitionImpl {
    /** Makes the incoming views the transition's targets in place of the outgoing ones. */
    public void setTargets(Object transition, ArrayList<View> outViews, ArrayList<View> inViews) {
        Transition sharedElementTransition = (Transition) transition;
        for (View view : outViews) {
            sharedElementTransition.removeTarget(view);
        }
        for (View view : inViews) {
            sharedElementTransition.addTarget(view);
        }
    }

    /** Writes the view's bounds on the screen into rect. */
    public void getViewBounds(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
