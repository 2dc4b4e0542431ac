package renritra;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on one of the widget page's switches: updates the switches and previews that depend on it.
 */
public final class DockSearchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;
    private final SwitchPreference fourthSwitch;
    private final Preference extraPreference;
    private final SharedPreferences prefs;

    public DockSearchListener(SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch, SwitchPreference fourthSwitch, Preference extraPreference, SharedPreferences prefs) {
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
