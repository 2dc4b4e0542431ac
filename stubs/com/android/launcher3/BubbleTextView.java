/*
 * Stand-in for Launcher3's com.android.launcher3.BubbleTextView (Launcher3 is served by no registry): an
 * app icon with its label under it.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.graphics.DrawableFactory;

import renritra.FontCache;
import renritra.LauncherApplication;

public class BubbleTextView extends TextView {

    /** The label size in sp as inflated, and the icon size offset (percent) of this kind of icon. */
    public int mOriginalTextSize;
    public int mOriginalIconSizeDiff;
    private int mTextColor;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginalTextSize = Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        mTextColor = getCurrentTextColor();
        // the label font and style chosen in the settings
        String fontPath = LauncherApplication.getPrefs().getString("pref_font_path", null);
        setTypeface(FontCache.loadTypeface(context, fontPath, true), FontCache.textStyle());
    }

    public void applyFromApplicationInfo(AppInfo info) {
        int iconSize = LauncherAppState.getInstance(getContext(), false).mInvariantDeviceProfile
                .getDeviceProfile(getContext()).iconSizePx;
        Drawable icon = DrawableFactory.get(getContext()).newIcon(info);
        icon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(null, icon, null, null);
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    /** Hides the label (transparent) or shows it in its colour again. */
    public void setTextVisibility(boolean visible) {
        super.setTextColor(visible ? mTextColor : Color.TRANSPARENT);
    }

    /** The icon over the label. */
    public void setIcon(Drawable icon) {
        setCompoundDrawables(null, icon, null, null);
    }

    public Drawable getIcon() {
        return getCompoundDrawables()[1];
    }
}
