/*
 * Stand-in for Launcher3's com.android.launcher3.touch.AllAppsSwipeController (Launcher3 is served by no
 * registry): a swipe up on the home screen opens the app drawer, a swipe down at the top of the drawer
 * closes it.
 */
package com.android.launcher3.touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.TouchController;

public class AllAppsSwipeController implements TouchController {

    private final Launcher mLauncher;
    private final int mTouchSlop;
    private float mDownY;

    public AllAppsSwipeController(Launcher launcher) {
        mLauncher = launcher;
        mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // one or two fingers, and only when that swipe-up action is the drawer: other swipe-up actions are
            // run by the launcher's own swipe controller
            String action = ev.getPointerCount() > 2 ? "" : ev.getPointerCount() == 2
                    ? Utilities.getPrefs(mLauncher).getString("pref_two_finger_swipe_up_action", "")
                    : Utilities.getPrefs(mLauncher).getString("pref_swipe_up_action", "all_apps");
            return mLauncher.isInState(LauncherState.NORMAL) ? dy < -mTouchSlop && "all_apps".equals(action)
                    : dy > mTouchSlop && !mLauncher.getAppsView().canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mLauncher.getStateManager().goToState(mLauncher.isInState(LauncherState.NORMAL)
                    ? LauncherState.ALL_APPS : LauncherState.NORMAL);
        }
        return true;
    }
}
