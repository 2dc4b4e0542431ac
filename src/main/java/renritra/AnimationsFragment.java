/*
 * Inflates the animations settings page from a single XML resource when the fragment builds its
 * preference screen.
 */
package renritra;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import projekt.launcher.R;

/**
 * The animations page (FRAGMENT_CLASSES).
 */
public class AnimationsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.animations_preferences);
    }
}
