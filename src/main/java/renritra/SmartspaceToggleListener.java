package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on one of the widget page's switches: updates the switches and previews that depend on it.
 */
public final class SmartspaceToggleListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference firstSwitch;
    private final SwitchPreference secondSwitch;
    private final SwitchPreference thirdSwitch;
    private final SwitchPreference fourthSwitch;
    private final Preference extraPreference;
    private final SwitchPreference lastSwitch;

    public SmartspaceToggleListener(SwitchPreference firstSwitch, SwitchPreference secondSwitch, SwitchPreference thirdSwitch, SwitchPreference fourthSwitch, Preference extraPreference, SwitchPreference lastSwitch) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.extraPreference = extraPreference;
        this.lastSwitch = lastSwitch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return WidgetSettingsFragment.updateWorkspaceSearchDependencies(firstSwitch, secondSwitch, thirdSwitch, fourthSwitch, extraPreference, lastSwitch, preference);
    }
}
