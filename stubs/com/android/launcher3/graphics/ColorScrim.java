/*
 * Stand-in for Launcher3's com.android.launcher3.graphics.ColorScrim (Launcher3 is served by no
 * registry): the alpha of the scrim tinted with the wallpaper colours.
 */
package com.android.launcher3.graphics;

import android.content.res.Resources;

import projekt.launcher.R;

public class ColorScrim {

    public static int getScrimAlpha(Resources res) {
        return res.getInteger(R.integer.extracted_color_gradient_alpha);
    }
}
