/*
 * Builds the app drawer settings page and shows or hides dependent preferences as switches change.
 * The blur switch first gets a plain show/hide listener during creation, which
 * updateBlurPreference then replaces with one chosen by storage permission.
 * onRequestPermissionsResult reruns that choice when the request with the matching code returns,
 * and onResume reapplies the enabled state from blurUnsupported. The drawer tabs entry pushes
 * FolderDrawerFragment onto the back stack.
 */
package renritra;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.SeekbarExpandedPreference;

public class DrawerPrefsFragment extends PreferenceFragmentCompat {

    /**
     * Each key is looked up at the end of onCreatePreferences and passed to
     * Utilities.setPreferencePro.
     */
    public static final String[] PAGE_PREF_KEYS = {
            "pref_show_predictions", "pages_drawer_folders", "pages_drawer_tabs"
    };

    public SwitchPreference blurPreference;
    public PreferenceCategory drawerCategory;
    public SeekbarExpandedPreference blurStrengthPreference;
    /**
     * Computed once in onCreatePreferences; onResume reads it to enable or disable the blur
     * switch.
     */
    public boolean blurUnsupported;

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, using the blurUnsupported value computed in
        // onCreatePreferences.
        blurPreference.setEnabled(!blurUnsupported);
    }

    public final void updateBlurPreference() {
        final Preference.OnPreferenceChangeListener listener;
        // With permission, a change toggles the strength slider with addPreference for true and
        // removePreference for false.
        if (WallpaperUtils.hasStoragePermission()) {
            blurPreference.setSummary(R.string.pages_enable_drawer_blur_summary);
            listener = ((preference, newValue) -> {
                if ((boolean) newValue) {
                    drawerCategory.addPreference(blurStrengthPreference);
                } else {
                    drawerCategory.removePreference(blurStrengthPreference);
                }
                return true;
            });
        } else {
            blurPreference.setSummary(R.string.pages_drawer_blur_permission);
            // Without permission, changing the switch requests both storage permissions and
            // returns false, so the switch keeps its old state; the request code 15724 is the one
            // onRequestPermissionsResult matches.
            listener = ((preference, newValue) -> {
                ((SettingsActivity) getActivity()).requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 15724);
                return false;
            });
        }
        // Replaces whatever listener the switch had, including the one set during creation.
        blurPreference.setOnPreferenceChangeListener(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result for this code reruns updateBlurPreference, which checks the permission
        // itself, so grantResults is not inspected; neither the checked state nor the slider
        // changes here.
        if (requestCode == 15724) {
            updateBlurPreference();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.interface_drawer_prefs);

        blurUnsupported = WallpaperUtils.isBlurUnsupported(getContext());

        drawerCategory = findPreference("drawer");

        final ListPreference appSearchPredictionDivider = findPreference("app_search_prediction_divider");

        final SwitchPreference showPredictions = findPreference("pref_show_predictions");
        showPredictions.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerCategory.addPreference(appSearchPredictionDivider);
            } else {
                drawerCategory.removePreference(appSearchPredictionDivider);
            }
            return true;
        });
        if (showPredictions.isChecked()) {
            drawerCategory.addPreference(appSearchPredictionDivider);
        } else {
            drawerCategory.removePreference(appSearchPredictionDivider);
        }

        // Setup drawer blur
        blurStrengthPreference = findPreference("pages_drawer_blur_strength");
        final int currentStrength = LauncherApplication.getPrefs().getInt("pages_drawer_blur_strength", 50);
        blurStrengthPreference.setValue(currentStrength);

        blurPreference = findPreference("pages_enable_drawer_blur");
        blurPreference.setEnabled(!blurUnsupported);
        // This listener lasts only until the later updateBlurPreference call replaces it.
        blurPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((boolean) newValue) {
                drawerCategory.addPreference(blurStrengthPreference);
            } else {
                drawerCategory.removePreference(blurStrengthPreference);
            }
            return true;
        });

        // The slider gets addPreference only when both isEnabled() and isChecked() are true; in every
        // other case it gets removePreference.
        if (blurPreference.isEnabled() && blurPreference.isChecked()) {
            // Show blur strength slider
            drawerCategory.addPreference(blurStrengthPreference);
        } else {
            // Hide blur strength slider
            drawerCategory.removePreference(blurStrengthPreference);
        }

        // Forces the switch off without permission; setChecked does not invoke the change
        // listener, so this call adds or removes nothing.
        if (!WallpaperUtils.hasStoragePermission()) {
            blurPreference.setChecked(false);
        }

        updateBlurPreference();

        Preference drawerFolders = findPreference("pages_drawer_folders");
        // The folders entry is removed from the drawer category unconditionally.
        drawerCategory.removePreference(drawerFolders);

        // Adds FolderDrawerFragment to R.id.container with fade animations for enter, exit and
        // both pop directions, tagged and back-stacked under its class name so Back removes it;
        // returning false leaves the click reported as unhandled.
        findPreference("pages_drawer_tabs").setOnPreferenceClickListener(preference -> {
            final String backStateName = FolderDrawerFragment.class.getName();

            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
            transaction.add(R.id.container, new FolderDrawerFragment(), backStateName);
            transaction.addToBackStack(backStateName);
            transaction.setReorderingAllowed(false);
            transaction.commit();

            return false;
        });

        // The third argument is true only when Utilities.isProApp() returns exactly 57895187.
        for (String key : PAGE_PREF_KEYS) {
            Preference preference = findPreference(key);
            Utilities.setPreferencePro(getActivity(), preference, Utilities.isProApp() == 57895187);
        }
    }
}
