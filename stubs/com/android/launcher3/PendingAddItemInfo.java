/*
 * Stand-in for Launcher3's com.android.launcher3.PendingAddItemInfo (Launcher3 is served by no registry):
 * an item being dragged in to be added, with the component that provides it.
 */
package com.android.launcher3;

import android.content.ComponentName;

public class PendingAddItemInfo extends ItemInfo {

    public ComponentName componentName;
}
