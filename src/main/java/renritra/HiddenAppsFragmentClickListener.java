/*
 * Hands a preference click on to InterfaceSettingsFragment.openHiddenApps, with the settings
 * activity it was built with, and returns that method's answer as whether the click was handled.
 */
package renritra;

import androidx.preference.Preference;

import projekt.launcher.activities.SettingsActivity;

public final class HiddenAppsFragmentClickListener implements Preference.OnPreferenceClickListener {
    private final SettingsActivity activity;

    public HiddenAppsFragmentClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return InterfaceSettingsFragment.openHiddenApps(activity, preference);
    }
}
