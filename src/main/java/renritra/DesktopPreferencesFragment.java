/*
 * Preference fragment whose content is inflated only from the desktop_preferences XML resource,
 * with no listeners of its own.
 */
package renritra;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import projekt.launcher.R;

/**
 * The desktop page of the interface settings.
 */
public class DesktopPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.desktop_preferences);
    }
}
