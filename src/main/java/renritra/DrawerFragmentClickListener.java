/*
 * Preference click listener that passes the settings activity and the clicked preference to
 * InterfaceSettingsFragment.openDrawerSettings and returns its handled flag.
 */
package renritra;

import androidx.preference.Preference;

import projekt.launcher.activities.SettingsActivity;

public final class DrawerFragmentClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    public DrawerFragmentClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return InterfaceSettingsFragment.openDrawerSettings(activity, preference);
    }
}
