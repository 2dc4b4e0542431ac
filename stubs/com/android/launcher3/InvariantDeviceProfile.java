/*
 * Stand-in for Launcher3's com.android.launcher3.InvariantDeviceProfile (Launcher3 is served by no
 * registry): the grid and icon sizes for the device's screen size, the grid as chosen on the Grids page.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class InvariantDeviceProfile {

    /** Read again each time a launcher is built (getDeviceProfile). */
    public int numRows;
    public int numColumns;
    /** In dp. */
    public final float iconSize;
    /** In sp. */
    public final float iconTextSize;
    /** The density whose icon resources fill the icon size. */
    public final int fillResIconDpi;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        readGrid(context);
        iconSize = widthDp >= 400 ? 56 : 48;
        iconTextSize = 13;
        fillResIconDpi = metrics.densityDpi;
    }

    /** The grid chosen on the Grids page (pref_grid_columns, pref_grid_rows); the screen size's until then. */
    private void readGrid(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        SharedPreferences prefs = Utilities.getPrefs(context);
        numColumns = Integer.parseInt(prefs.getString("pref_grid_columns", widthDp >= 400 ? "5" : "4"));
        numRows = Integer.parseInt(prefs.getString("pref_grid_rows", heightDp >= 700 ? "6" : "5"));
    }

    public DeviceProfile getDeviceProfile(Context context) {
        readGrid(context);
        return new DeviceProfile(context, this);
    }
}
