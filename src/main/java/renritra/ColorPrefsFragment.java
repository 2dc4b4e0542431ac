/*
 * Builds the color settings screen from an XML resource and ties each color picker to a dialog and
 * a stored int preference. onCreatePreferences looks up the pickers and categories and attaches
 * click listeners that open ColorPickerDialog builders. It then calls updateColorPreference to
 * show each stored color as a summary and write it back. Switches and the theme list get change
 * listeners that add or remove dependent preferences, or set night mode and restart through
 * SettingsActivity, and the same add/remove branch runs once at creation for the current state.
 * showColorDialog reads wallpaperColors, filled during creation, to pick its presets.
 */
package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.SeekbarExpandedPreference;

/**
 * Color settings page. Each color picker is paired with a toggle or switch that decides whether it
 * gets addPreference or removePreference in its category.
 */
public class ColorPrefsFragment extends PreferenceFragmentCompat {

    /**
     * One SharedPreferences instance, taken from LauncherApplication when the fragment is
     * constructed, serves the reads here: stored colors, dialog initial colors, the previous theme
     * and the drawer background switch state. It also receives the writes made by
     * updateColorPreference.
     */
    public final SharedPreferences prefs = LauncherApplication.getPrefs();

    public ColorPickerPreference topGlowColorPreference;
    public ColorPickerPreference accentColorPreference;
    public ColorPickerPreference bottomGlowColorPreference;
    public ColorPickerPreference drawerQsbColorPreference;
    public ColorPickerPreference gIconQsbColorPreference;
    public ColorPickerPreference customDrawerBackgroundPreference;
    public ColorPickerPreference workspaceQsbColorPreference;
    public ColorPickerPreference gIconQsbDrawerColorPreference;
    public ColorPickerPreference dockBackgroundColorPreference;
    public ColorPickerPreference folderBackgroundColorPreference;
    public ColorPickerPreference drawerScrollIndicatorPreference;
    public ColorPickerPreference smartspaceColorPreference;
    /**
     * Stays null unless storage permission is held and the wallpaper yields at least one color;
     * showColorDialog treats non-null as the signal to offer these colors as presets and to use
     * the wallpaper label on the preset button.
     */
    public int[] wallpaperColors;

    /**
     * Assigned in onCreatePreferences by casting the host activity; the dialogs are shown on it,
     * and the theme listener changes its night mode and restarts it.
     */
    public SettingsActivity settingsActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Has to come first: every findPreference lookup below resolves against the hierarchy this
        // call inflates, and a key missing from the XML would return null and fail at its first
        // use.
        addPreferencesFromResource(R.xml.color_preferences);

        Context context = getContext();
        // Throws ClassCastException if the fragment is attached to any other activity.
        settingsActivity = (SettingsActivity) getActivity();

        // These categories are containers whose children the switch listeners below add or remove;
        // the drawer category collects the background, glow and scroll indicator groups, while the
        // search widget category holds both the workspace and the drawer pairs.
        final PreferenceCategory drawerCategory = (PreferenceCategory) findPreference("drawer_settings_header_background_scrim_tweaks");
        final PreferenceCategory qsbCategory = (PreferenceCategory) findPreference("drawer_settings_header_google_search_widget_background");
        final PreferenceCategory dockCategory = (PreferenceCategory) findPreference("drawer_settings_dock_tweaks");
        final PreferenceCategory folderCategory = (PreferenceCategory) findPreference("drawer_settings_folder_tweaks");
        final PreferenceCategory smartspaceCategory = (PreferenceCategory) findPreference("drawer_settings_header_google_smartspace_widget_background");

        // Load launcher color array
        final int[] launcherColors = getResources().getIntArray(R.array.launcher_accent_colors);

        // Load wallpaper colors
        if (WallpaperUtils.hasStoragePermission()) {
            wallpaperColors = WallpaperUtils.getWallpaperColors(context);
            // An empty result is normalized to null, so showColorDialog needs only a null check to
            // fall back from wallpaper presets.
            if (wallpaperColors.length == 0) wallpaperColors = null;
        }

        // Setup accent color
        accentColorPreference = (ColorPickerPreference) this.findPreference("pref_launcher_accent_color");
        // The accent dialog is configured inline rather than through showColorDialog: alpha is
        // off, presets are the launcher accent array even when wallpaper colors exist, there are
        // no secondary presets, the custom tab is hidden, and the initial color falls back to the
        // theme's colorAccent instead of -1.
        accentColorPreference.setOnPreferenceClickListener(preference -> {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(settingsActivity, R.string.launcher_theme_accent_color);
            builder.title = R.string.launcher_theme_accent_color;
            builder.allowAlpha = false;
            builder.initialColor = prefs.getInt("pref_launcher_accent_color", getResources().getColor(R.color.colorAccent));
            builder.showPresets = true;
            builder.showClearButton = false;
            builder.showCustomTab = false;
            builder.presets = launcherColors;
            builder.secondaryPresets = null;
            // For example, the runtime simple name ColorPrefsFragment gives the identifier
            // "ColorPrefsFragment|launcher_theme"; showColorDialog builds the same form from its
            // scope argument.
            builder.identifier = getClass().getSimpleName() + "|launcher_theme";
            builder.show(settingsActivity);
            // Returning false from a click listener reports the click as not handled, so the
            // preference's default click processing continues after the dialog is shown.
            return false;
        });
        // This read happens once at creation, apart from the read inside the click listener that
        // runs on each click; passing it to updateColorPreference writes it back, so an unset key
        // then holds the colorAccent value explicitly.
        int launcherBarColor = prefs.getInt("pref_launcher_accent_color", getResources().getColor(R.color.colorAccent));
        updateColorPreference(launcherBarColor, "pref_launcher_accent_color", accentColorPreference);

        // Setup custom drawer background
        customDrawerBackgroundPreference = (ColorPickerPreference) this.findPreference("pref_custom_drawer_background_color");
        // The pickers from here on share one pattern: the click listener calls showColorDialog
        // with the key, a scope for the dialog identifier, a title and an alpha flag. The stored
        // color, read with -1 as the unset default, is then shown and stored again through
        // updateColorPreference.
        customDrawerBackgroundPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_custom_drawer_background_color", "scrim", R.string.custom_drawer_background_title, false);
            return false;
        });
        // With no stored value, -1 flows into updateColorPreference, which shows the default
        // summary and writes -1 under this key.
        int customDrawerBackgroundColor = prefs.getInt("pref_custom_drawer_background_color", -1);
        updateColorPreference(customDrawerBackgroundColor, "pref_custom_drawer_background_color", customDrawerBackgroundPreference);

        topGlowColorPreference = (ColorPickerPreference) this.findPreference("pref_enable_custom_gradient_top_glow_color");
        topGlowColorPreference.setOnPreferenceClickListener(preference -> {
            // Like the drawer background, both glow pickers pass false as the alpha flag that
            // showColorDialog copies into allowAlpha; every picker after them passes true.
            showColorDialog("pref_enable_custom_gradient_top_glow_color", "top_glow", R.string.custom_drawer_background_glow_color_top_title, false);
            return false;
        });
        int topGlowColor = prefs.getInt("pref_enable_custom_gradient_top_glow_color", -1);
        updateColorPreference(topGlowColor, "pref_enable_custom_gradient_top_glow_color", topGlowColorPreference);

        bottomGlowColorPreference = (ColorPickerPreference) this.findPreference("pref_enable_custom_gradient_bottom_glow_color");
        bottomGlowColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_enable_custom_gradient_bottom_glow_color", "bottom_glow", R.string.custom_drawer_background_glow_color_bottom_title, false);
            return false;
        });
        int bottomGlowColor = prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", -1);
        updateColorPreference(bottomGlowColor, "pref_enable_custom_gradient_bottom_glow_color", bottomGlowColorPreference);

        drawerQsbColorPreference = (ColorPickerPreference) this.findPreference("pref_drawer_qsb_color");
        drawerQsbColorPreference.setOnPreferenceClickListener(preference -> {
            // The scope strings only shape the dialog identifier, so pickers sharing the title
            // R.string.colors_settings_background still get different identifiers, for example
            // "ColorPrefsFragment|allapps_qsb" and "ColorPrefsFragment|workspace_qsb".
            showColorDialog("pref_drawer_qsb_color", "allapps_qsb", R.string.colors_settings_background, true);
            return false;
        });
        int drawerQsbColor = prefs.getInt("pref_drawer_qsb_color", -1);
        updateColorPreference(drawerQsbColor, "pref_drawer_qsb_color", drawerQsbColorPreference);

        workspaceQsbColorPreference = (ColorPickerPreference) this.findPreference("pref_workspace_qsb_color");
        workspaceQsbColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_workspace_qsb_color", "workspace_qsb", R.string.colors_settings_background, true);
            return false;
        });
        int workspaceQsbColor = prefs.getInt("pref_workspace_qsb_color", -1);
        updateColorPreference(workspaceQsbColor, "pref_workspace_qsb_color", workspaceQsbColorPreference);

        gIconQsbColorPreference = (ColorPickerPreference) this.findPreference("pref_gicon_qsb_color");
        gIconQsbColorPreference.setOnPreferenceClickListener(preference -> {
            // The two G icon pickers reuse the pref_qsb_icons_color title and differ only in key
            // and scope.
            showColorDialog("pref_gicon_qsb_color", "gicon_qsb", R.string.pref_qsb_icons_color, true);
            return false;
        });
        int gIconQsbColor = prefs.getInt("pref_gicon_qsb_color", -1);
        updateColorPreference(gIconQsbColor, "pref_gicon_qsb_color", gIconQsbColorPreference);

        gIconQsbDrawerColorPreference = (ColorPickerPreference) this.findPreference("pref_gicon_qsb_drawer_color");
        gIconQsbDrawerColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_gicon_qsb_drawer_color", "gicon_qsb_drawer", R.string.pref_qsb_icons_color, true);
            return false;
        });
        int gIconQsbDrawerColor = prefs.getInt("pref_gicon_qsb_drawer_color", -1);
        updateColorPreference(gIconQsbDrawerColor, "pref_gicon_qsb_drawer_color", gIconQsbDrawerColorPreference);

        dockBackgroundColorPreference = (ColorPickerPreference) this.findPreference("pref_dock_background_color");
        dockBackgroundColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_dock_background_color", "dock_background", R.string.colors_settings_background, true);
            return false;
        });
        int dockBackgroundColor = prefs.getInt("pref_dock_background_color", -1);
        updateColorPreference(dockBackgroundColor, "pref_dock_background_color", dockBackgroundColorPreference);

        folderBackgroundColorPreference = (ColorPickerPreference) this.findPreference("pref_folder_background_color");
        folderBackgroundColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_folder_background_color", "folder_background", R.string.colors_settings_background, true);
            return false;
        });
        int folderBackgroundColor = prefs.getInt("pref_folder_background_color", -1);
        updateColorPreference(folderBackgroundColor, "pref_folder_background_color", folderBackgroundColorPreference);

        drawerScrollIndicatorPreference = (ColorPickerPreference) this.findPreference("pref_drawer_scroll_indicator");
        drawerScrollIndicatorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_drawer_scroll_indicator", "drawer_scroll_indicator", R.string.colors_settings_background, true);
            return false;
        });
        int drawerScrollIndicatorColor = prefs.getInt("pref_drawer_scroll_indicator", -1);
        updateColorPreference(drawerScrollIndicatorColor, "pref_drawer_scroll_indicator", drawerScrollIndicatorPreference);

        smartspaceColorPreference = (ColorPickerPreference) this.findPreference("pref_smartspace_color");
        smartspaceColorPreference.setOnPreferenceClickListener(preference -> {
            showColorDialog("pref_smartspace_color", "smartspace_color", R.string.pref_smartspace_icons_color, true);
            return false;
        });
        int smartspaceColor = prefs.getInt("pref_smartspace_color", -1);
        updateColorPreference(smartspaceColor, "pref_smartspace_color", smartspaceColorPreference);

        // The drawer opacity slider is set from the stored level, 100 when unset; it is shown only
        // while the drawer background switch is on.
        SeekbarExpandedPreference drawerAlphaSeekBar = (SeekbarExpandedPreference) findPreference("pref_drawer_opacity_level");
        int drawerAlpha = prefs.getInt("pref_drawer_opacity_level", 100);
        drawerAlphaSeekBar.setValue(drawerAlpha);

        // The glow opacity and overflow sliders receive no value here; only their visibility is
        // managed, by the glow switch below.
        SeekbarExpandedPreference glowAlphaSeekBar = (SeekbarExpandedPreference) findPreference("pref_glow_opacity");
        SeekbarExpandedPreference glowOverflowSeekBar = (SeekbarExpandedPreference) findPreference("pref_glow_overflow");

        final SwitchPreference overrideWithWallpaper = (SwitchPreference) findPreference("pref_enable_custom_drawer_background");
        // setChecked receives the stored flag before isChecked() is read below for the initial visibility.
        overrideWithWallpaper.setChecked(prefs.getBoolean("pref_enable_custom_drawer_background", false));
        // The opacity slider and the drawer background picker always get addPreference or
        // removePreference together, both here and in the initial block.
        overrideWithWallpaper.setOnPreferenceChangeListener((preference, newValue) -> {
            // newValue arrives as a Boolean for a SwitchPreference, so the cast unboxes it;
            // returning true accepts the change so the switch state is saved.
            if ((boolean) newValue) {
                drawerCategory.addPreference(drawerAlphaSeekBar);
                drawerCategory.addPreference(customDrawerBackgroundPreference);
            } else {
                drawerCategory.removePreference(drawerAlphaSeekBar);
                drawerCategory.removePreference(customDrawerBackgroundPreference);
            }
            return true;
        });
        if (overrideWithWallpaper.isChecked()) {
            drawerCategory.addPreference(drawerAlphaSeekBar);
            drawerCategory.addPreference(customDrawerBackgroundPreference);
        } else {
            drawerCategory.removePreference(drawerAlphaSeekBar);
            drawerCategory.removePreference(customDrawerBackgroundPreference);
        }

        // Unlike the drawer background switch, the glow switch is not set from prefs first, so its
        // isChecked() below reflects whatever state the preference already holds. Its four
        // dependents are the opacity slider, the top and bottom color pickers and the overflow
        // slider, and they always move together.
        final SwitchPreference glowPreference = (SwitchPreference) findPreference("pref_enable_custom_gradient_glow");
        glowPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerCategory.addPreference(glowAlphaSeekBar);
                drawerCategory.addPreference(topGlowColorPreference);
                drawerCategory.addPreference(bottomGlowColorPreference);
                drawerCategory.addPreference(glowOverflowSeekBar);
            } else {
                drawerCategory.removePreference(glowAlphaSeekBar);
                drawerCategory.removePreference(topGlowColorPreference);
                drawerCategory.removePreference(bottomGlowColorPreference);
                drawerCategory.removePreference(glowOverflowSeekBar);
            }
            return true;
        });
        if (glowPreference.isChecked()) {
            drawerCategory.addPreference(glowAlphaSeekBar);
            drawerCategory.addPreference(topGlowColorPreference);
            drawerCategory.addPreference(bottomGlowColorPreference);
            drawerCategory.addPreference(glowOverflowSeekBar);
        } else {
            drawerCategory.removePreference(glowAlphaSeekBar);
            drawerCategory.removePreference(topGlowColorPreference);
            drawerCategory.removePreference(bottomGlowColorPreference);
            drawerCategory.removePreference(glowOverflowSeekBar);
        }

        // Setup launcher theme
        final ListPreference launcherTheme = (ListPreference) this.findPreference("pref_launcher_theme");
        // Night mode is applied to the activity's delegate on every selection, but a restart is
        // requested only when the value actually changed.
        launcherTheme.setOnPreferenceChangeListener((preference, newValue) -> {
            // The listener runs before the new value is saved, so prefs still returns the previous
            // selection, with transparent_theme as the fallback when nothing is stored.
            String oldVal = prefs.getString("pref_launcher_theme", "transparent_theme");
            String selection = (String) newValue;
            // The dark, black and transparent themes set night mode on and light_theme sets it
            // off; any other string leaves night mode untouched, though a changed value still
            // restarts. For example, transparent_theme to light_theme sets MODE_NIGHT_NO and
            // restarts, while choosing dark_theme again sets MODE_NIGHT_YES without restarting.
            switch (selection) {
                case "dark_theme":
                case "black_theme":
                case "transparent_theme":
                    settingsActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case "light_theme":
                    settingsActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
            }

            if (!oldVal.equals(newValue)) {
                settingsActivity.restartToColorFragment();
            }
            return true;
        });

        // Setup workspace google search widget
        final SwitchPreference workspaceQsbColorToggle = (SwitchPreference) findPreference("pref_workspace_qsb_color_toggle");
        workspaceQsbColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                qsbCategory.addPreference(workspaceQsbColorPreference);
                qsbCategory.addPreference(gIconQsbColorPreference);
            } else {
                qsbCategory.removePreference(workspaceQsbColorPreference);
                qsbCategory.removePreference(gIconQsbColorPreference);
            }
            return true;
        });
        if (workspaceQsbColorToggle.isChecked()) {
            qsbCategory.addPreference(workspaceQsbColorPreference);
            qsbCategory.addPreference(gIconQsbColorPreference);
        } else {
            qsbCategory.removePreference(workspaceQsbColorPreference);
            qsbCategory.removePreference(gIconQsbColorPreference);
        }

        // Setup drawer google search widget
        final SwitchPreference drawerQsbColorToggle = (SwitchPreference) findPreference("pref_drawer_qsb_color_toggle");
        // Both search widget switches manage their own pair of pickers in the same category, so
        // turning one off leaves the other pair in place.
        drawerQsbColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                qsbCategory.addPreference(drawerQsbColorPreference);
                qsbCategory.addPreference(gIconQsbDrawerColorPreference);
            } else {
                qsbCategory.removePreference(drawerQsbColorPreference);
                qsbCategory.removePreference(gIconQsbDrawerColorPreference);
            }
            return true;
        });
        if (drawerQsbColorToggle.isChecked()) {
            qsbCategory.addPreference(drawerQsbColorPreference);
            qsbCategory.addPreference(gIconQsbDrawerColorPreference);
        } else {
            qsbCategory.removePreference(drawerQsbColorPreference);
            qsbCategory.removePreference(gIconQsbDrawerColorPreference);
        }

        // Setup dock background
        final SwitchPreference dockBackgroundColorToggle = (SwitchPreference) findPreference("pref_dock_background_color_toggle");
        // The dock, folder and smartspace switches each show or hide a single picker in their own
        // category, with the same accepting listener plus an initial branch on isChecked().
        dockBackgroundColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                dockCategory.addPreference(dockBackgroundColorPreference);
            } else {
                dockCategory.removePreference(dockBackgroundColorPreference);
            }
            return true;
        });
        if (dockBackgroundColorToggle.isChecked()) {
            dockCategory.addPreference(dockBackgroundColorPreference);
        } else {
            dockCategory.removePreference(dockBackgroundColorPreference);
        }

        // Setup folder background
        final SwitchPreference folderBackgroundColorToggle = (SwitchPreference) findPreference("pref_folder_background_color_toggle");
        folderBackgroundColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                folderCategory.addPreference(folderBackgroundColorPreference);
            } else {
                folderCategory.removePreference(folderBackgroundColorPreference);
            }
            return true;
        });
        if (folderBackgroundColorToggle.isChecked()) {
            folderCategory.addPreference(folderBackgroundColorPreference);
        } else {
            folderCategory.removePreference(folderBackgroundColorPreference);
        }

        // Setup drawer scroll indicator
        final SwitchPreference scrollIndicatorColorToggle = (SwitchPreference) findPreference("pref_drawer_scroll_indicator_toggle");
        // The scroll indicator picker lives in the drawer category rather than a category of its
        // own, alongside the background and glow groups managed above.
        scrollIndicatorColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerCategory.addPreference(drawerScrollIndicatorPreference);
            } else {
                drawerCategory.removePreference(drawerScrollIndicatorPreference);
            }
            return true;
        });
        if (scrollIndicatorColorToggle.isChecked()) {
            drawerCategory.addPreference(drawerScrollIndicatorPreference);
        } else {
            drawerCategory.removePreference(drawerScrollIndicatorPreference);
        }

        // Setup smartspace widget
        final SwitchPreference smartspaceColorToggle = (SwitchPreference) findPreference("pref_smartspace_color_toggle");
        smartspaceColorToggle.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                smartspaceCategory.addPreference(smartspaceColorPreference);
            } else {
                smartspaceCategory.removePreference(smartspaceColorPreference);
            }
            return true;
        });
        if (smartspaceColorToggle.isChecked()) {
            smartspaceCategory.addPreference(smartspaceColorPreference);
        } else {
            smartspaceCategory.removePreference(smartspaceColorPreference);
        }
    }

    /**
     * Opens a color dialog for one stored int key. The initial color is the stored value or -1,
     * alpha follows the caller, and presets come from the wallpaper when wallpaperColors is
     * non-null. scope only forms the identifier: key pref_dock_background_color with scope
     * dock_background gives "ColorPrefsFragment|dock_background".
     */
    public final void showColorDialog(String key, String scope, int titleRes, boolean alpha) {
        ColorPickerDialog.Builder colorBuilder = new ColorPickerDialog.Builder(settingsActivity, titleRes);
        colorBuilder.title = titleRes;
        colorBuilder.allowAlpha = alpha;
        colorBuilder.initialColor = prefs.getInt(key, -1);
        colorBuilder.showPresets = true;
        colorBuilder.showClearButton = false;
        // The label and the presets assignment below depend on the same wallpaperColors null
        // check.
        colorBuilder.presetButtonLabel = wallpaperColors != null
                ? R.string.preset_button_wallpaper
                : R.string.preset_button_material_colors;
        colorBuilder.identifier = getClass().getSimpleName() + "|" + scope;
        // When wallpaperColors is null, neither presets nor secondaryPresets is assigned here, so
        // the builder keeps the values it had after construction.
        if (wallpaperColors != null) {
            colorBuilder.presets = wallpaperColors;
            colorBuilder.secondaryPresets = null;
        }
        colorBuilder.show(settingsActivity);
    }

    /**
     * Shows a color on its picker and persists it. The summary is either the default text or a
     * six-digit hex string, and the swatch gets the raw int. The int is written with apply(),
     * which updates the in-memory prefs at once and writes to disk in the background.
     */
    public final void updateColorPreference(int color, String key, ColorPickerPreference preference) {
        String summary;
        // -1 is the unset sentinel used by every getInt(key, -1) here; as an int it equals
        // 0xFFFFFFFF, so a stored opaque white also takes this branch and shows the default
        // summary.
        if (color == -1) {
            summary = getResources().getString(R.string.summary_default);
        } else {
            // Drops the first two of the eight hex digits, the alpha. For example, 0xFF3F51B5
            // gives "FF3F51B5", and the summary becomes "#3F51B5".
            summary = String.format("%08X", color);
            summary = "#" + (summary.length() >= 2 ? summary.substring(2) : summary);
        }
        preference.setSummary(summary);
        preference.setColor(color);
        // Called for every picker during creation, so each key is rewritten with its current value
        // even when nothing was changed.
        prefs.edit().putInt(key, color).apply();
    }
}
