/*
 * Stand-in for Launcher3's com.android.launcher3.Hotseat (Launcher3 is served by no registry): the dock at
 * the bottom of the home screen.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Hotseat extends FrameLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
