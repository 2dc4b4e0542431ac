/*
 * Stand-in for Launcher3's com.android.launcher3.DeviceProfile (Launcher3 is served by no registry): the
 * InvariantDeviceProfile's sizes in pixels for the current display.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.WindowManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DeviceProfile {

    public final InvariantDeviceProfile inv;
    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int hotseatBarSizePx;
    /** The system bars' insets, as the root view last got them. */
    public final Rect mInsets = new Rect();
    public final Rect workspacePadding = new Rect();
    private final boolean mIsLandscape;
    private final int mRotation;
    public final int iconDrawablePaddingOriginalPx;
    /** The height of a workspace cell in the settings' icon previews: icon, padding and two label lines. */
    public final int previewCellHeightPx;
    public final int folderChildIconSizePx;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPx = metrics.widthPixels;
        heightPx = metrics.heightPixels;
        iconSizePx = Utilities.pxFromDp(inv.iconSize, metrics);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inv.iconTextSize, metrics);
        hotseatBarSizePx = iconSizePx + Utilities.pxFromDp(32, metrics);
        mIsLandscape = widthPx > heightPx;
        mRotation = context.getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
        iconDrawablePaddingOriginalPx = Utilities.pxFromDp(8, metrics);
        previewCellHeightPx = iconSizePx + iconDrawablePaddingOriginalPx + iconTextSizePx * 2;
        folderChildIconSizePx = iconSizePx;
    }

    /** A phone in landscape puts the hotseat in a bar at the side. */
    public boolean isVerticalBarLayout() {
        return mIsLandscape;
    }

    /** Landscape turned so that the bar sits on the left. */
    public boolean isSeascape() {
        return isVerticalBarLayout() && mRotation == Surface.ROTATION_270;
    }
}
