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

    /** One page: it is the default page. */
    public void moveToDefaultScreen() {
        scrollTo(0, 0);
    }

    /** The page left of the first one belongs to the feed overlay, which this stand-in does not host. */
    public void scrollToOverlay() {
    }

    /** This stand-in has no icon-pack picking mode on the home screen. */
    public boolean isInIconPackMode() {
        return false;
    }
}
