/*
 * Stand-in for Launcher3's com.android.launcher3.views.OptionsPopupView (Launcher3 is served by no
 * registry): the home screen's options at a touch point (wallpapers, launcher settings), and this
 * fork's icon-pack entry, which opens the launcher settings where icons are styled.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import renritra.OptionsLongClickListener;

public class OptionsPopupView extends AbstractFloatingView {

    public OptionsPopupView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected boolean isOfType(int type) {
        return (type & TYPE_OPTIONS_POPUP) != 0;
    }

    @Override
    protected void handleClose(boolean animate) {
        ((Launcher) getContext()).getDragLayer().removeView(this);
    }

    private void addOption(int label, Intent intent) {
        TextView option = new TextView(getContext());
        option.setText(label);
        option.setTextColor(Color.BLACK);
        option.setPadding(32, 24, 32, 24);
        option.setOnClickListener(v -> {
            close(false);
            getContext().startActivity(intent);
        });
        option.setOnLongClickListener(OptionsLongClickListener.INSTANCE);
        addView(option);
    }

    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        OptionsPopupView popup = new OptionsPopupView(launcher);
        popup.addOption(R.string.options_wallpapers, Intent.createChooser(
                new Intent(Intent.ACTION_SET_WALLPAPER), launcher.getString(R.string.options_wallpapers)));
        popup.addOption(R.string.options_settings, new Intent(launcher, SettingsActivity.class));
        popup.setTranslationX(x);
        popup.setTranslationY(y);
        launcher.getDragLayer().addView(popup);
        popup.mIsOpen = true;
    }

    /** A long press on an option does what its tap does. */
    public static boolean _lambda$getOptionItem$1(View view) {
        return view.performClick();
    }

    public static boolean onIconPackClicked(View view) {
        view.getContext().startActivity(new Intent(view.getContext(), SettingsActivity.class));
        return true;
    }
}
