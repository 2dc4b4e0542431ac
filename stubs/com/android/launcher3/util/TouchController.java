/*
 * Stand-in for Launcher3's com.android.launcher3.util.TouchController (Launcher3 is served by no
 * registry): a handler the drag layer offers its touches to.
 */
package com.android.launcher3.util;

import android.view.MotionEvent;

public interface TouchController {

    /** @return true to take over the rest of the touch. */
    boolean onControllerInterceptTouchEvent(MotionEvent ev);

    boolean onControllerTouchEvent(MotionEvent ev);
}
