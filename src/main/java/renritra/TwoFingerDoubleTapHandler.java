package renritra;

/**
 * Two-finger double tap on the home screen: runs the action chosen for it.
 */
public final class TwoFingerDoubleTapHandler extends TwoFingerDoubleTapDetector {
    private final LauncherSwipeController controller;

    public TwoFingerDoubleTapHandler(LauncherSwipeController controller) {
        this.controller = controller;
    }

    @Override
    public void onDoubleTap() {
        GestureActions.runAction(controller.launcher, "pref_two_finger_double_tap_action", "none",
                "pref_two_finger_double_tap_package", false, controller.downPoint);
    }
}
