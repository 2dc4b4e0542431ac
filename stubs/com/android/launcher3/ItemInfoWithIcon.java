/*
 * Stand-in for Launcher3's com.android.launcher3.ItemInfoWithIcon (Launcher3 is served by no registry).
 */
package com.android.launcher3;

import android.graphics.Bitmap;

public abstract class ItemInfoWithIcon extends ItemInfo {

    public Bitmap iconBitmap;
    /** This fork: the icon sits on the folder-shaped mask background... */
    public boolean isMask;
    /** ...which on the desktop shows only when this is set. */
    public boolean showMaskIcon;
}
