/*
 * Turns vertical swipes on the launcher home screen into configured gesture actions. On each first
 * or second finger down, onControllerInterceptTouchEvent decides whether the gesture is blocked,
 * sets which directions the SwipeDetector may track and records the touch point. Unblocked events
 * then go to a double-tap detector, the swipe detector and a two-finger double-tap detector. The
 * detector's onDrag callbacks fire an up or down action through GestureActions once the velocity
 * passes a threshold.
 */
package renritra;

import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.touch.SwipeDetector;
import com.android.launcher3.util.TouchController;

public class LauncherSwipeController
   implements TouchController,
   SwipeDetector.Listener {

  public final Launcher launcher;
  public final SwipeDetector swipeDetector;
  public final GestureDetector gestureDetector;

  public final TwoFingerDoubleTapDetector twoFingerDoubleTapDetector;
  public final Handler handler = new Handler();
  public final PointF downPoint = new PointF();

  public boolean hasSwipeAction;
  public boolean overviewEnabled;
  public boolean blockSwipe;
  /**
   * Set by onDragStart and cleared after an action fires or the drag ends, so onDrag runs at most
   * one action in between.
   */
  public boolean dragging;
  /**
   * True only when the latest down event had exactly two pointers; a plain ACTION_DOWN has one, so
   * each gesture starts with false.
   */
  public boolean twoFingers;

  public LauncherSwipeController(Launcher launcher, boolean overviewEnabled) {
    this.launcher = launcher;
    swipeDetector = new SwipeDetector(launcher, this, SwipeDetector.VERTICAL);
    this.overviewEnabled = overviewEnabled;
    gestureDetector = new GestureDetector(launcher, new DoubleTapGestureListener(this));
    twoFingerDoubleTapDetector = new TwoFingerDoubleTapHandler(this);
    // Read once here: true when the swipe-up preference (default "all_apps") or the two-finger
    // swipe-up preference is non-empty. Swipe-down actions ignore it.
    hasSwipeAction = !TextUtils.isEmpty(LauncherApplication.getPrefs().getString("pref_swipe_up_action", "all_apps")) ||
        !TextUtils.isEmpty(LauncherApplication.getPrefs().getString("pref_two_finger_swipe_up_action", ""));
  }

  @Override
  public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    // The pointer-down test masks the action because the raw value also carries the pointer index.
    if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
      twoFingers = ev.getPointerCount() == 2;
      // Re-evaluated on each down, so any one condition below blocks the whole gesture.
      blockSwipe = false;
      if (launcher.isInState(LauncherState.ALL_APPS)) {
        blockSwipe = true;
      }
      if (launcher.getDragLayer().isOverFolder(ev)) {
        blockSwipe = true;
      }
      if (launcher.getDragLayer().isEventOverView(launcher.getHotseat(), ev)) {
        blockSwipe = true;
      }
      if (AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL) != null) {
        blockSwipe = true;
      }
      if (launcher.getWorkspace().isInIconPackMode()) {
        blockSwipe = true;
      }
      int scrollConditions = SwipeDetector.DIRECTION_NEGATIVE;
      boolean swipeUpAllowed;
      // In overview state a swipe-up also needs overviewEnabled.
      if (launcher.isInState(LauncherState.OVERVIEW)) {
        swipeUpAllowed =
            overviewEnabled &&
                hasSwipeAction;
      } else {
        swipeUpAllowed = hasSwipeAction;
      }

      // both directions when a swipe-up action may run
      if (swipeUpAllowed) {
        scrollConditions = SwipeDetector.DIRECTION_BOTH;
      }

      swipeDetector.mScrollConditions = scrollConditions;
      swipeDetector.mIgnoreSlopWhenSettling = false;
      downPoint.set(ev.getX(), ev.getY());
    }

    // While blocked, events return false before reaching any detector, so no tap or swipe is
    // recognised.
    if (blockSwipe) {
      return false;
    }

    gestureDetector.onTouchEvent(ev);
    swipeDetector.onTouchEvent(ev);
    twoFingerDoubleTapDetector.handleTouch(ev);
    return swipeDetector.isDraggingOrSettling();
  }

  @Override
  public boolean onControllerTouchEvent(MotionEvent ev) {
    // Only the swipe detector sees events here; the tap detectors get them solely through the
    // intercept path.
    swipeDetector.onTouchEvent(ev);
    return true;
  }

  @Override
  public void onDragStart(boolean start) {
    dragging = true;
  }

  @Override
  public boolean onDrag(float displacement, float velocity) {
    if (dragging) {
      // Example: velocity -3.0 passes -2.25 and runs the up action; -1.0 runs nothing and keeps
      // dragging true, so a faster move in the same drag can still fire.
      if (velocity < -2.25f) {
        if (hasSwipeAction) {
          if (twoFingers) {
            GestureActions.runAction(launcher, "pref_two_finger_swipe_up_action", "", "pref_two_finger_swipe_up_package", true, downPoint);
          } else {
            GestureActions.runAction(launcher, "pref_swipe_up_action", "all_apps", "pref_swipe_up_package", true, downPoint);
          }
        }
        dragging = false;
      } else if (velocity > 2.25f) {
        // Swipe-down runs without checking hasSwipeAction.
        if (twoFingers) {
          GestureActions.runAction(launcher, "pref_two_finger_swipe_down_action", "", "pref_two_finger_swipe_down_package", false, downPoint);
        } else {
          GestureActions.runAction(launcher, "pref_swipe_down_action", "qs_pulldown", "pref_swipe_down_package", false, downPoint);
        }
        dragging = false;
      }
    }
    return true;
  }

  @Override
  public void onDragEnd(float velocity, boolean fling) {
    dragging = false;
    // Posted so finishedScrolling runs after the current event dispatch returns.
    handler.post(swipeDetector::finishedScrolling);
  }
}
