/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherState (Launcher3 is served by no registry): the
 * launcher's states, the home screen and the app drawer.
 */
package com.android.launcher3;

public class LauncherState {

    public static final LauncherState NORMAL = new LauncherState();
    public static final LauncherState ALL_APPS = new LauncherState();
    public static final LauncherState OVERVIEW = new LauncherState();
}
