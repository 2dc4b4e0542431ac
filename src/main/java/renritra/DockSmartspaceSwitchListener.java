package renritra;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's dock smartspace switch: updates the switches and the Google
 * smartspace entry that depend on it, and stores the smartspace switch as off.
 */
public final class DockSmartspaceSwitchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;
    private final SwitchPreference fourthSwitch;
    private final Preference extraPreference;
    private final SharedPreferences prefs;

    public DockSmartspaceSwitchListener(SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch, SwitchPreference fourthSwitch, Preference extraPreference, SharedPreferences prefs) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.extraPreference = extraPreference;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return WidgetSettingsFragment.updateDockSearchDependencies(firstSwitch, secondSwitch, thirdSwitch, fourthSwitch, extraPreference, prefs, preference);
    }
}
