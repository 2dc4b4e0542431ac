/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherAppWidgetInfo (Launcher3 is served by no
 * registry): a widget on the home screen, with its provider.
 */
package com.android.launcher3;

import android.content.ComponentName;

public class LauncherAppWidgetInfo extends ItemInfo {

    public ComponentName providerName;
}
