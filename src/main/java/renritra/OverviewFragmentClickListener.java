/*
 * Preference click listener that opens the overview customisation screen for the SettingsActivity
 * it was built with.
 */
package renritra;

import androidx.preference.Preference;

import projekt.launcher.activities.SettingsActivity;

public final class OverviewFragmentClickListener implements Preference.OnPreferenceClickListener {
  private final SettingsActivity settingsActivity;

  public OverviewFragmentClickListener(SettingsActivity settingsActivity) {
    this.settingsActivity = settingsActivity;
  }

  @Override
  public final boolean onPreferenceClick(Preference pref) {
    HomePreferencesFragment.openOverviewCustomizeFragment(settingsActivity, pref);
    // Returning false reports the click as unhandled, so the preference's own default click
    // handling still runs.
    return false;
  }
}
