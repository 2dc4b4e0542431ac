/*
 * Stand-in for Launcher3's com.android.launcher3.widget.WidgetsBottomSheet (Launcher3 is served by no
 * registry): a sheet about one item that slides up from the bottom of the drag layer; back closes it.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

public class WidgetsBottomSheet extends LinearLayout {

    protected final Launcher mLauncher;
    protected boolean mIsOpen;
    protected ItemInfo mOriginalItemInfo;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
    }

    /** The open sheet in the launcher's drag layer, or null. */
    public static WidgetsBottomSheet getOpenView(Launcher launcher) {
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof WidgetsBottomSheet && ((WidgetsBottomSheet) child).mIsOpen) {
                return (WidgetsBottomSheet) child;
            }
        }
        return null;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void populateAndShow(ItemInfo itemInfo) {
        mOriginalItemInfo = itemInfo;
        onWidgetsBound();
        if (getParent() == null) {
            mLauncher.getDragLayer().addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mIsOpen = true;
        // slide in once the sheet has its height
        post(() -> {
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(267).setInterpolator(new DecelerateInterpolator());
        });
    }

    /**
     * Empty in this stub, so the sheet lists no widgets; in Launcher3 this fills the sheet with
     * the widgets of the item's app.
     */
    public void onWidgetsBound() {
    }

    protected void handleClose(boolean animate) {
        handleClose(animate, 200);
    }

    protected void handleClose(boolean animate, long defaultDuration) {
        if (!mIsOpen) {
            return;
        }
        mIsOpen = false;
        if (animate) {
            animate().translationY(getHeight()).setDuration(defaultDuration).withEndAction(this::removeFromParent);
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public final void close(boolean animate) {
        handleClose(animate);
        mIsOpen = false;
    }
}
