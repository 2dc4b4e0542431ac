/*
 * Builds the dock settings screen from an XML resource and keeps dependent entries in step.
 * Indicator style and animation follow the indicator switch, the blur-strength slider is added to
 * or removed from the dock category with the blur switch, and the height slider follows the height
 * toggle. Choosing the "hidden" dock style disables the other dock options. Blur is enabled only
 * when the dock is visible, blur is supported and the screen is not in landscape, and that is
 * checked again in onResume(). Without storage permission the blur switch requests it instead of
 * toggling, and the permission result rebuilds that switch's listener.
 */
package renritra;

import android.Manifest;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.SeekbarExpandedPreference;

public class DockPreferencesFragment extends PreferenceFragmentCompat {

    /**
     * Keys of entries that get the pro tag at the end of onCreatePreferences.
     */
    public static final String[] dockKeys = new String[] {"pages_two_row_dock"};

    public PreferenceCategory dockCategory;

    public SeekbarExpandedPreference dockBlurStrengthPreference;
    public SwitchPreference dockBlurPreference;

    /**
     * dockHidden is set from the stored style at creation and updated by onDockStyleChanged;
     * onResume() reads it when re-enabling blur.
     */
    public boolean dockHidden, blurUnsupported;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.interface_dock_prefs);

        // Read once. The style handler and onResume() reuse this value instead of checking again.
        blurUnsupported = WallpaperUtils.isBlurUnsupported(getContext());

        dockCategory = findPreference("dock");

        // Indicator display setting
        final Preference indicatorStyle = findPreference("pages_style_indicator");
        final Preference indicatorAnimation = findPreference("pages_indicator_animation");
        SwitchPreference indicatorDisplay = findPreference("pages_show_dock_indicator");
        // The new checked value arrives as o, so the two dependents follow the switch as it is
        // toggled; the next two lines set their starting visibility.
        indicatorDisplay.setOnPreferenceChangeListener((preference, o) ->
                onDockIndicatorChanged(indicatorStyle, indicatorAnimation, preference, o));
        indicatorStyle.setVisible(indicatorDisplay.isChecked());
        indicatorAnimation.setVisible(indicatorDisplay.isChecked());

        // Dock blur strength
        dockBlurStrengthPreference = findPreference("pages_dock_blur_strength");
        // Seeds the slider from the stored strength, or 50 when nothing is saved.
        dockBlurStrengthPreference.setValue(LauncherApplication.getPrefs().getInt("pages_dock_blur_strength", 50));

        // Dock blur preference
        dockBlurPreference = findPreference("pages_enable_dock_blur");
        dockBlurPreference.setEnabled(!blurUnsupported && !Utilities.isLandscapeMode());
        dockBlurPreference.setOnPreferenceChangeListener((pref, value) -> {
            if ((Boolean) value) {
                dockCategory.addPreference(dockBlurStrengthPreference);
            } else {
                dockCategory.removePreference(dockBlurStrengthPreference);
            }
            return true;
        });
        // Starting state: the strength slider stays in the category only while blur is both
        // enabled and switched on.
        if (dockBlurPreference.isEnabled() && dockBlurPreference.isChecked()) {
            dockCategory.addPreference(dockBlurStrengthPreference);
        } else {
            dockCategory.removePreference(dockBlurStrengthPreference);
        }
        // Without storage permission the blur switch is forced off regardless of its stored value.
        if (!WallpaperUtils.hasStoragePermission()) {
            dockBlurPreference.setChecked(false);
        }

        // Replaces the change listener set above with one chosen by the current storage
        // permission.
        setupDockBlurPreference();

        // Dock height
        SeekbarExpandedPreference height = findPreference("dock_height");
        height.setValue(LauncherApplication.getPrefs().getInt("dock_height", 100));

        SwitchPreference dockHeightToggle = findPreference("dock_height_toggle");
        dockHeightToggle.setOnPreferenceChangeListener((preference, value) -> onDockHeightToggleChanged(height, preference, value));

        // Styles preference
        SwitchPreference dockShadow = findPreference("pages_enable_dock_shadow");
        final Preference dockRow = findPreference("pages_two_row_dock");
        final Preference appDrawer = findPreference("pages_show_app_drawer_icon");
        ListPreference dockStyle = findPreference("pages_style_dock");
        dockStyle.setOnPreferenceChangeListener((preference, value) ->
                onDockStyleChanged(this, appDrawer, dockRow, dockShadow, dockHeightToggle, height, preference, value));

        // Apply on launch
        dockHidden = LauncherApplication.getPrefs().getString("pages_style_dock", "dock_p").equals("hidden");
        dockRow.setEnabled(!dockHidden);
        appDrawer.setEnabled(!dockHidden);
        dockShadow.setEnabled(!dockHidden);
        // Blur needs a visible dock, blur support and portrait. The style handler and onResume() use the
        // same three conditions.
        dockBlurPreference.setEnabled(!dockHidden && !blurUnsupported && !Utilities.isLandscapeMode());
        dockBlurStrengthPreference.setEnabled(!dockHidden);
        dockShadow.setEnabled(!dockHidden);
        dockHeightToggle.setEnabled(!dockHidden);
        // The height slider shows only when the toggle is both enabled and on; with a hidden dock
        // the toggle is disabled, so the slider stays hidden.
        height.setVisible(dockHeightToggle.isEnabled() && dockHeightToggle.isChecked());

        // Add pro tags where appropriate
        for (String key : dockKeys) {
            Preference p = findPreference(key);
            Utilities.setPreferencePro(getActivity(), p, Utilities.isProApp() == 57895187);
        }
    }

    public static boolean onDockIndicatorChanged(
            Preference indicatorStyle, Preference indicatorAnimation, Preference indicatorDisplay, Object o) {
        indicatorStyle.setVisible((Boolean) o);
        indicatorAnimation.setVisible((Boolean) o);
        return true;
    }

    /**
     * Handles a style change using the new value. "hidden" disables the app drawer, dock row,
     * shadow, height toggle and blur strength entries and hides the height slider; any other value
     * enables them. The blur switch also needs blur support and portrait. Returning true lets the
     * new style be stored.
     */
    public static boolean onDockStyleChanged(
            DockPreferencesFragment f, Preference appDrawer, Preference dockRow, SwitchPreference dockShadow,
            SwitchPreference dockHeightToggle, SeekbarExpandedPreference height, Preference preference, Object value) {
        // The cast requires a String value; null counts as shown because equals is called on the
        // literal.
        boolean dockShown = !"hidden".equals((String) value);
        f.dockHidden = !dockShown;
        appDrawer.setEnabled(dockShown);
        dockRow.setEnabled(dockShown);
        dockShadow.setEnabled(dockShown);
        f.dockBlurPreference.setEnabled(
                dockShown && !f.blurUnsupported && !Utilities.isLandscapeMode());
        f.dockBlurStrengthPreference.setEnabled(dockShown);
        dockShadow.setEnabled(dockShown);
        dockHeightToggle.setEnabled(dockShown);
        height.setVisible(dockShown && dockHeightToggle.isEnabled() && dockHeightToggle.isChecked());
        return true;
    }

    /**
     * Shows the height slider exactly when the toggle's new value is true, and accepts the change.
     */
    public static boolean onDockHeightToggleChanged(SeekbarExpandedPreference height, Preference preference, Object o) {
        height.setVisible((Boolean) o);
        return true;
    }

    /**
     * With permission, toggling blur adds or removes the strength slider. Without it, the summary
     * asks for permission, and each toggle requests storage access under code 15725 and returns
     * false, so the switch state does not change.
     */
    public final void setupDockBlurPreference() {
        if (WallpaperUtils.hasStoragePermission()) {
            dockBlurPreference.setSummary(
                    R.string.pages_enable_dock_blur_summary);
            dockBlurPreference.setOnPreferenceChangeListener((preference, o) -> {
                if ((Boolean) o) {
                    dockCategory.addPreference(dockBlurStrengthPreference);
                } else {
                    dockCategory.removePreference(dockBlurStrengthPreference);
                }
                return true;
            });
        } else {
            dockBlurPreference.setSummary(
                    R.string.pages_dock_blur_permission);
            dockBlurPreference.setOnPreferenceChangeListener((preference, o) -> {
                ((SettingsActivity) getActivity()).requestAppPermissions(new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 15725);
                return false;
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 15725 matches the code used in setupDockBlurPreference; rebuilding there sets the
        // summary and listener for the new permission state.
        if (requestCode == 15725) {
            setupDockBlurPreference();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated again on each resume, so an orientation change made while the screen was
        // paused is picked up.
        dockBlurPreference.setEnabled(!dockHidden && !blurUnsupported && !Utilities.isLandscapeMode());
    }
}
