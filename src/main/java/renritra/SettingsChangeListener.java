/*
 * A single shared listener forwards every preference change to
 * SmartspaceSettingsFragment.handlePreferenceChange and always returns true, so the new value is
 * stored.
 */
package renritra;

import androidx.preference.Preference;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public static final SettingsChangeListener INSTANCE = new SettingsChangeListener();

    private SettingsChangeListener() {}

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SmartspaceSettingsFragment.handlePreferenceChange(preference, newValue);
        return true;
    }
}
