/*
 * Stand-in for Launcher3's com.android.launcher3.InvariantDeviceProfile (Launcher3 is served by no
 * registry): the grid and icon sizes for the device's screen size.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

public class InvariantDeviceProfile {

    public final int numRows;
    public final int numColumns;
    /** In dp. */
    public final float iconSize;
    /** In sp. */
    public final float iconTextSize;
    /** The density whose icon resources fill the icon size. */
    public final int fillResIconDpi;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        numColumns = widthDp >= 400 ? 5 : 4;
        numRows = heightDp >= 700 ? 6 : 5;
        iconSize = widthDp >= 400 ? 56 : 48;
        iconTextSize = 13;
        fillResIconDpi = metrics.densityDpi;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
