package renritra;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import projekt.launcher.R;

/**
 * The locked-apps page (interface fingerprint_lock_fragment, after the biometric prompt). Nothing in the code names its settings, so it shows that it has none.
 */
public class BiometricsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.biometrics_preferences);
    }
}
