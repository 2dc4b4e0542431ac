/*
 * Builds the debugging settings screen from an XML resource and binds its entries to actions that
 * restart the launcher, wipe stored preferences, clear the icon cache or reset the home screen.
 * The inline actions work through LauncherAppState.INSTANCE. When it is null they skip that work
 * but still report the click as handled.
 */
package renritra;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import projekt.launcher.R;

public class DebugPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    @SuppressLint("ApplySharedPref")
    public void onCreatePreferences(Bundle b, String s) {
        addPreferencesFromResource(R.xml.debugging_preferences);
        // Restart launcher
        findPreference("restart_launcher").setOnPreferenceClickListener(RestartLauncherClickListener.INSTANCE);
        // Clear preferences
        findPreference("reset_configuration").setOnPreferenceClickListener(pref -> {
            SharedPreferences prefs = LauncherApplication.getPrefs();
            // The wipe is committed first and the first-start flag is written in a second commit,
            // so the flag's false value survives the clear.
            prefs.edit().clear().commit();
            prefs.edit().putBoolean("pref_first_start", false).commit();
            if (LauncherAppState.INSTANCE != null) {
                LauncherAppState.INSTANCE.mIconCache.clear();
                Utilities.restartLauncher();
            }
            return true;
        });
        // Reset icon cache
        findPreference("reset_icon_cache").setOnPreferenceClickListener(pref -> {
            if (LauncherAppState.INSTANCE != null) {
                LauncherAppState.INSTANCE.mIconCache.clear();
                Utilities.restartLauncher();
            }
            return true;
        });
        // Reset home screen
        findPreference("reset_homescreen").setOnPreferenceClickListener(ResetHomescreenClickListener.INSTANCE);
    }
    public static boolean onRestartLauncherClick(final Preference caller) {
        Utilities.restartLauncher();
        return true;
    }
    /**
     * Clears the launcher database and restarts only when the app state exists. It returns true
     * either way, so the click always counts as handled.
     */
    public static boolean resetLauncherDb(Preference pref) {
        if (LauncherAppState.INSTANCE != null) {
            LauncherAppState.INSTANCE.mLauncherProvider.clearDb();
            Utilities.restartLauncher();
        }
        return true;
    }
}
