/*
 * Stand-in for Launcher3's com.android.launcher3.Workspace (Launcher3 is served by no registry): the home
 * screen, one page of app icons.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import projekt.launcher.ProjektLauncher;

public class Workspace extends GridLayout {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One page: it is the default page. */
    public void moveToDefaultScreen() {
        scrollTo(0, 0);
    }

    /** The page left of the first one belongs to the feed overlay: the feed opens while it is attached. */
    public void scrollToOverlay() {
        ((ProjektLauncher) Launcher.getLauncher(getContext())).launcherBridge.feedClient.showOverlay(true);
    }

    /** This stand-in has no icon-pack picking mode on the home screen. */
    public boolean isInIconPackMode() {
        return false;
    }
}
