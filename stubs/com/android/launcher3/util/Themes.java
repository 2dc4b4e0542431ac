/*
 * Stand-in for Launcher3's com.android.launcher3.util.Themes (Launcher3 is served by no registry):
 * colours read from a context's theme.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

public class Themes {

    public static int getColorAccent(Context context) {
        return getAttrColor(context, android.R.attr.colorAccent);
    }

    /** The theme's colour for attr, or 0 when the theme does not set it. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int colorAccent = ta.getColor(0, 0);
        ta.recycle();
        return colorAccent;
    }
}
