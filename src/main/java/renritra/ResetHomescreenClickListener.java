/*
 * A single shared, stateless click listener that passes the clicked preference to
 * DebugPreferencesFragment.resetLauncherDb and reports its result as the click's handled flag.
 */
package renritra;

import androidx.preference.Preference;

public final class ResetHomescreenClickListener implements Preference.OnPreferenceClickListener {
    public static final ResetHomescreenClickListener INSTANCE = new ResetHomescreenClickListener();

    private ResetHomescreenClickListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return DebugPreferencesFragment.resetLauncherDb(preference);
    }
}
