package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's smartspace switch: updates the switches and the Google smartspace
 * entry that depend on it.
 */
public final class SmartspaceSwitchListener implements Preference.OnPreferenceClickListener {
  private final Preference extraPreference;
  private final SwitchPreference firstSwitch;
  private final SwitchPreference fourthSwitch;
  private final SwitchPreference secondSwitch;
  private final SwitchPreference thirdSwitch;

  public SmartspaceSwitchListener(SwitchPreference switchPreference, SwitchPreference switchPreference2, SwitchPreference switchPreference3, SwitchPreference switchPreference4, Preference preference) {
    this.firstSwitch = switchPreference;
    this.secondSwitch = switchPreference2;
    this.thirdSwitch = switchPreference3;
    this.fourthSwitch = switchPreference4;
    this.extraPreference = preference;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    WidgetSettingsFragment.updateSmartspaceDependencies(this.firstSwitch, this.secondSwitch, this.thirdSwitch, this.fourthSwitch, this.extraPreference, preference);
    // Returning true marks the click as handled.
    return true;
  }
}
