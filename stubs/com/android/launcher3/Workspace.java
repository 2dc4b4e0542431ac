/*
 * Stand-in for Launcher3's com.android.launcher3.Workspace (Launcher3 is served by no registry): the home
 * screen, one page of app icons.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class Workspace extends GridLayout {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
