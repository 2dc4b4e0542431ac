package renritra;

import android.os.Bundle;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.Utilities;

import projekt.launcher.R;

/**
 * The grids page (FRAGMENT_CLASSES; the home page's grid tab).
 */
public class GridsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.grids_preferences);
        // The launcher reads its grid when it is built: it is built again once the choice is stored.
        Preference.OnPreferenceChangeListener restart = (preference, newValue) -> {
            new Handler().post(Utilities::restartLauncher);
            return true;
        };
        findPreference("pref_grid_columns").setOnPreferenceChangeListener(restart);
        findPreference("pref_grid_rows").setOnPreferenceChangeListener(restart);
    }
}
