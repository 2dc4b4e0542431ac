/*
 * Stand-in for Launcher3's com.android.launcher3.views.OptionsPopupView (Launcher3 is served by no
 * registry): the home screen's options at a touch point, in this fork the overview items the user keeps
 * in key_overview_items, and its icon-pack entry, which offers the installed icon packs.
 */
package com.android.launcher3.views;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import renritra.GestureActions;
import renritra.IconsHandler;
import renritra.LauncherApplication;
import renritra.OptionsLongClickListener;
import renritra.OverviewCustomizeFragment;

public class OptionsPopupView extends AbstractFloatingView {

    /**
     * A plain white vertical list of text rows, not Launcher3's arrow popup with icons and an open
     * animation.
     */
    public OptionsPopupView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected boolean isOfType(int type) {
        return (type & TYPE_OPTIONS_POPUP) != 0;
    }

    /**
     * The animate flag is ignored: the popup leaves the drag layer at once, where Launcher3 can
     * animate the close.
     */
    @Override
    protected void handleClose(boolean animate) {
        ((Launcher) getContext()).getDragLayer().removeView(this);
    }

    private void addOption(CharSequence label, Runnable action) {
        TextView option = new TextView(getContext());
        option.setText(label);
        option.setTextColor(Color.BLACK);
        option.setPadding(32, 24, 32, 24);
        option.setOnClickListener(v -> {
            close(false);
            action.run();
        });
        option.setOnLongClickListener(OptionsLongClickListener.INSTANCE);
        addView(option);
    }

    /** The saved overview items ("mode:weight"; the defaults when none are saved), in weight order. */
    public static void showDefaultOptions(Launcher launcher, float x, float y) {
        OptionsPopupView popup = new OptionsPopupView(launcher);
        List<String> items = new ArrayList<>(LauncherApplication.getPrefs()
                .getStringSet("key_overview_items", Collections.emptySet()));
        if (items.isEmpty()) {
            for (int i = 0; i < OverviewCustomizeFragment.DEFAULT_ITEMS.length; i++) {
                items.add(OverviewCustomizeFragment.DEFAULT_ITEMS[i] + i);
            }
        }
        items.sort(Comparator.comparingInt(item -> Integer.parseInt(item.split(":")[1])));
        List<String> modes = Arrays.asList(launcher.getResources().getStringArray(R.array.overview_actions_values));
        String[] labels = launcher.getResources().getStringArray(R.array.overview_actions_entries);
        for (String item : items) {
            String mode = item.split(":")[0];
            String label = labels[Math.max(0, modes.indexOf(mode))];
            popup.addOption(label, () -> popup.runOption(launcher, mode, label, new PointF(x, y)));
        }
        // as large as its items, at the touch point and kept on the screen
        DragLayer dragLayer = launcher.getDragLayer();
        popup.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popup.setTranslationX(Math.max(0, Math.min(x, dragLayer.getWidth() - popup.getMeasuredWidth())));
        popup.setTranslationY(Math.max(0, Math.min(y, dragLayer.getHeight() - popup.getMeasuredHeight())));
        dragLayer.addView(popup, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        popup.mIsOpen = true;
    }

    private void runOption(Launcher launcher, String mode, String label, PointF touch) {
        switch (mode) {
            case "wallpaper" -> launcher.startActivity(
                    Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), label));
            case "widgets" -> launcher.startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK).putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, new AppWidgetHost(launcher, 1024).allocateAppWidgetId()));
            case "iconpack" -> onIconPackClicked(this);
            case "settings" -> launcher.startActivity(new Intent(launcher, SettingsActivity.class));
            case "system_settings" -> launcher.startActivity(new Intent(Settings.ACTION_SETTINGS));
            // the other modes are gesture actions of the same name
            default -> GestureActions.runAction(launcher, "key_overview_" + mode, mode, null, false, touch);
        }
    }

    /** A long press on an option does what its tap does. */
    public static boolean onOptionLongClick(View view) {
        return view.performClick();
    }

    /** Offers the launcher's own icons and the installed icon packs; the chosen one draws the icons. */
    public static boolean onIconPackClicked(View view) {
        Context context = view.getContext();
        IconsHandler iconsHandler = LauncherAppState.getInstance(context, false).mIconsHandler;
        List<String> packs = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        packs.add(iconsHandler.defaultIconPack);
        labels.add(context.getString(R.string.summary_default));
        for (ResolveInfo pack : iconsHandler.getIconPacks()) {
            packs.add(pack.activityInfo.packageName);
            labels.add(pack.loadLabel(context.getPackageManager()));
        }
        new AlertDialog.Builder(context).setTitle(R.string.gesture_action_show_iconpack)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), packs.indexOf(iconsHandler.currentIconPack),
                        (dialog, which) -> {
                            dialog.dismiss();
                            iconsHandler.setIconPack(packs.get(which));
                        })
                .show();
        return true;
    }
}
