/*
 * Stores five preferences given at construction and, on each click, passes them together with the
 * clicked preference to WidgetSettingsFragment.onSmartspaceClick, which does the updating.
 * Returning true marks the click as handled.
 */
package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's smartspace switch: updates the switches and the Google smartspace
 * entry that depend on it.
 */
public final class SmartspaceSwitchListener implements Preference.OnPreferenceClickListener {
  private final Preference googleSmartspacePreference;
  private final SwitchPreference showSmartspaceInDock;
  private final SwitchPreference showWorkspaceSearch;
  private final SwitchPreference showDockSearch;
  private final SwitchPreference smartspaceOn;

  /**
   * The arguments are stored by role and passed on in this same order, which differs from the
   * order in which the fields are declared.
   */
  public SmartspaceSwitchListener(SwitchPreference showSmartspaceInDock, SwitchPreference showDockSearch, SwitchPreference smartspaceOn, SwitchPreference showWorkspaceSearch, Preference googleSmartspacePreference) {
    this.showSmartspaceInDock = showSmartspaceInDock;
    this.showDockSearch = showDockSearch;
    this.smartspaceOn = smartspaceOn;
    this.showWorkspaceSearch = showWorkspaceSearch;
    this.googleSmartspacePreference = googleSmartspacePreference;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    WidgetSettingsFragment.onSmartspaceClick(this.showSmartspaceInDock, this.showDockSearch, this.smartspaceOn, this.showWorkspaceSearch, this.googleSmartspacePreference, preference);
    return true;
  }
}
