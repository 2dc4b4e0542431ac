/*
 * A single shared instance passes lock timeout changes to
 * InterfaceSettingsFragment.clearAuthState, whose result decides whether the new value is kept.
 */
package renritra;

import androidx.preference.Preference;

public final class LockTimeoutChangeListener implements Preference.OnPreferenceChangeListener {
    public static final LockTimeoutChangeListener INSTANCE = new LockTimeoutChangeListener();

    private LockTimeoutChangeListener() {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return InterfaceSettingsFragment.clearAuthState(preference, newValue);
    }
}
