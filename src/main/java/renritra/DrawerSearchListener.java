package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on one of the widget page's switches: updates the switches and previews that depend on it.
 */
public final class DrawerSearchListener implements Preference.OnPreferenceClickListener {
    private final Preference extraPreference;
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;

    public DrawerSearchListener(Preference extraPreference, SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch) {
        this.extraPreference = extraPreference;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return WidgetSettingsFragment.updateSmartspaceEnabled(extraPreference, firstSwitch, secondSwitch, thirdSwitch, preference);
    }
}
