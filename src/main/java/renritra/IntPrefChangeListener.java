package renritra;

import androidx.preference.Preference;

/**
 * Implemented listener to set an Integer preference to the appropriate value.
 */

public class IntPrefChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Integer preferences only: the cast fails for any other value type. Returning true accepts
     * the change.
     */
    public final RE mFrag;

    public IntPrefChangeListener(RE frag) {
        mFrag = frag;
    }

    @Override
    public boolean a(Preference preference, Object newValue) {
        RE.a(mFrag).b(1, (Integer) newValue);
        return true;
    }

}
