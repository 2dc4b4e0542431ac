/*
 * Preference click listener that passes the settings activity and the clicked preference to
 * InterfaceSettingsFragment.openDesktopSettings and returns its handled flag.
 */
package renritra;

import androidx.preference.Preference;

import projekt.launcher.activities.SettingsActivity;

public final class DesktopFragmentClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    public DesktopFragmentClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return InterfaceSettingsFragment.openDesktopSettings(activity, preference);
    }
}
