/*
 * Stand-in for Launcher3's com.android.launcher3.BubbleTextView (Launcher3 is served by no registry): an
 * app icon with its label under it.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.graphics.DrawableFactory;

public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        int iconSize = LauncherAppState.getInstance(getContext(), false).mInvariantDeviceProfile
                .getDeviceProfile(getContext()).iconSizePx;
        Drawable icon = DrawableFactory.get(getContext()).newIcon(info);
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }
}
