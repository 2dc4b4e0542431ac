/*
 * A single shared, stateless click listener that passes the clicked preference to
 * DebugPreferencesFragment.onRestartLauncherClick and reports its result as the click's handled
 * flag.
 */
package renritra;

import androidx.preference.Preference;

public final class RestartLauncherClickListener implements Preference.OnPreferenceClickListener {
    public static final RestartLauncherClickListener INSTANCE = new RestartLauncherClickListener();

    private RestartLauncherClickListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return DebugPreferencesFragment.onRestartLauncherClick(preference);
    }
}
