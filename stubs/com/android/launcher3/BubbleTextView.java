/*
 * Stand-in for Launcher3's com.android.launcher3.BubbleTextView (Launcher3 is served by no registry): an
 * app icon with its label under it.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        int iconSize = LauncherAppState.getInstance(getContext(), false).mInvariantDeviceProfile
                .getDeviceProfile(getContext()).iconSizePx;
        BitmapDrawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }
}
