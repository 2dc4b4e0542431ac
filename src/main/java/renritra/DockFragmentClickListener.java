/*
 * Preference click listener that passes the settings activity and the clicked preference to
 * InterfaceSettingsFragment.openDockSettings and returns its handled flag.
 */
package renritra;

import androidx.preference.Preference;

import projekt.launcher.activities.SettingsActivity;

public final class DockFragmentClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    public DockFragmentClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return InterfaceSettingsFragment.openDockSettings(activity, preference);
    }
}
