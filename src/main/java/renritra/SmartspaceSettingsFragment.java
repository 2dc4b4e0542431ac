/*
 * Settings page that shows a smartspace preview through SearchWidgetPreviewFragment above the
 * smartspace preferences. It keeps the temperature unit list's summary showing the chosen entry.
 */
package renritra;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import projekt.launcher.R;

/**
 * The smartspace page: the desktop's smartspace previewed above its settings.
 */
public class SmartspaceSettingsFragment extends SearchWidgetPreviewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
        // The key goes into whichever bundle is passed up, so the base class receives it both on
        // first creation and after a restore.
        bundle.putString("bundle_extending_class", SmartspaceSettingsFragment.class.getSimpleName());
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.smartspace_preferences);
        // The key must exist in smartspace_preferences, or findPreference returns null and the
        // next line throws.
        ListPreference temperatureUnit = findPreference("pref_temperature_unit");
        temperatureUnit.setOnPreferenceChangeListener(SettingsChangeListener.INSTANCE);
        // The change listener fires only on later edits, so this call fills the summary for the
        // value already stored.
        handlePreferenceChange(temperatureUnit, temperatureUnit.getValue());
    }

    /**
     * A list's summary becomes the entry of the chosen value.
     */
    public static void handlePreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            // newValue must be a String or the cast throws; with values {"a","b"} and entries
            // {"A","B"}, "b" gives index 1 and summary "B", while an unknown value gives -1 and
            // clears it.
            int index = list.findIndexOfValue((String) newValue);
            list.setSummary(index >= 0 ? list.getEntries()[index] : null);
        }
    }
}
