/*
 * Stand-in for Launcher3's com.android.launcher3.AbstractFloatingView (Launcher3 is served by no
 * registry): a view that floats in the drag layer over the home screen (a popup, a folder) until it
 * is closed.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.dragndrop.DragLayer;

public abstract class AbstractFloatingView extends LinearLayout {

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_OPTIONS_POPUP = 1 << 8;
    public static final int TYPE_ALL = 1023;

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract boolean isOfType(int type);

    protected abstract void handleClose(boolean animate);

    public final void close(boolean animate) {
        handleClose(animate);
        mIsOpen = false;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /** The topmost open view of one of the types, or null. */
    public static AbstractFloatingView getOpenView(Launcher launcher, int type) {
        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOfType(type)
                    && ((AbstractFloatingView) child).mIsOpen) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    public static void closeOpenViews(Launcher launcher, boolean animate, int type) {
        AbstractFloatingView view;
        while ((view = getOpenView(launcher, type)) != null) {
            view.close(animate);
        }
    }
}
