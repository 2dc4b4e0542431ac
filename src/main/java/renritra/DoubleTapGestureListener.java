package renritra;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One-finger double tap on the home screen: runs the action chosen for it.
 */
public final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final LauncherSwipeController controller;

    public DoubleTapGestureListener(LauncherSwipeController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        GestureActions.runAction(controller.launcher, "pref_double_tap_action", "none",
                "pref_double_tap_package", false, controller.downPoint);
        return true;
    }
}
