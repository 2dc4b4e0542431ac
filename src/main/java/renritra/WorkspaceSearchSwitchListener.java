package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's desktop search bar switch: updates the switches and the Google
 * search bar entry that depend on it.
 */
public final class WorkspaceSearchSwitchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;
    private final SwitchPreference fourthSwitch;
    private final Preference extraPreference;
    private final SwitchPreference lastSwitch;

    public WorkspaceSearchSwitchListener(SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch, SwitchPreference fourthSwitch, Preference extraPreference, SwitchPreference lastSwitch) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.extraPreference = extraPreference;
        this.lastSwitch = lastSwitch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return WidgetSettingsFragment.updateDrawerSearchDependencies(firstSwitch, secondSwitch, thirdSwitch, fourthSwitch, extraPreference, lastSwitch, preference);
    }
}
