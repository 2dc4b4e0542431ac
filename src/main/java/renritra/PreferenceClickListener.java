package renritra;

import androidx.preference.Preference;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
  private final SettingsHost owner;

  public PreferenceClickListener(SettingsHost settingsHost) {
    this.owner = settingsHost;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    PreferenceActions.handleClick(this.owner, preference);
    // Returning false leaves the click unhandled, so the preference's default handling still runs.
    return false;
  }
}
