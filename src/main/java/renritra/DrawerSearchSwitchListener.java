package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's drawer search bar switch: the Google search bar entry is enabled
 * while any search bar is shown.
 */
public final class DrawerSearchSwitchListener implements Preference.OnPreferenceClickListener {
    private final Preference extraPreference;
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;

    public DrawerSearchSwitchListener(Preference extraPreference, SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch) {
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
