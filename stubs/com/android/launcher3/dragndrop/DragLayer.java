/*
 * Stand-in for Launcher3's com.android.launcher3.dragndrop.DragLayer (Launcher3 is served by no
 * registry): the layer over the launcher's views that hands touches to its TouchControllers, in order;
 * the first that intercepts a touch gets the rest of it.
 */
package com.android.launcher3.dragndrop;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.util.TouchController;

public class DragLayer extends FrameLayout {

    private TouchController[] mControllers = new TouchController[0];
    private TouchController mActiveController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the touch lands on an open folder. */
    public boolean isOverFolder(MotionEvent ev) {
        AbstractFloatingView folder = AbstractFloatingView.getOpenView(Launcher.getLauncher(getContext()),
                AbstractFloatingView.TYPE_FOLDER);
        return folder != null && isEventOverView(folder, ev);
    }

    public boolean isEventOverView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    public void setup(TouchController[] controllers) {
        mControllers = controllers;
    }

    private boolean findActiveController(MotionEvent ev) {
        mActiveController = null;
        for (TouchController controller : mControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                mActiveController = controller;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
        }
        return mActiveController != null || findActiveController(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mActiveController != null) {
            return mActiveController.onControllerTouchEvent(ev);
        }
        // A touch no child took: keep it, so that a controller can take it once it becomes a swipe. Its
        // ACTION_DOWN was offered to the controllers in onInterceptTouchEvent already.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            findActiveController(ev);
        }
        return true;
    }
}
