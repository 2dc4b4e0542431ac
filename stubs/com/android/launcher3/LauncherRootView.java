/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherRootView (Launcher3 is served by no registry):
 * the root of the launcher layout.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LauncherRootView extends FrameLayout {

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
