package renritra;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
  private final FragmentManager owner;

  public PreferenceClickListener(FragmentManager settingsHost) {
    this.owner = settingsHost;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    IconographyFragment.handleClick(this.owner, preference);
    // Returning false leaves the click unhandled, so the preference's default handling still runs.
    return false;
  }
}
