/*
 * Stand-in for Launcher3's com.android.launcher3.Workspace (Launcher3 is served by no registry): the home
 * screen, one page of app icons.
 */
package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.views.CustomScrimView;

public class Workspace extends GridLayout {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places the wallpaper at the launcher's offsets (one page: centred); the scrim's blurred dock pans with it. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Launcher launcher = Launcher.getLauncher(getContext());
        WallpaperManager.getInstance(getContext()).setWallpaperOffsets(getWindowToken(),
                launcher.getLastWallpaperOffsetX(), launcher.getLastWallpaperOffsetY());
        ((CustomScrimView) launcher.getScrimView()).setWallpaperOffset(launcher.getLastWallpaperOffsetX());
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
