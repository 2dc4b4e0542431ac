/*
 * Holds the widget page's related switches and the Google search bar entry, so that a click on the
 * dock search switch can hand them, with the clicked preference, to
 * WidgetSettingsFragment.onDockSearchClick. Its result is returned as whether the click was
 * consumed.
 */
package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's dock search bar switch: updates the switches and the Google search
 * bar entry that depend on it.
 */
public final class DockSearchSwitchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference showSmartspaceInDock;
    private final SwitchPreference showDockSearch;
    private final SwitchPreference smartspaceOn;
    private final SwitchPreference showWorkspaceSearch;
    private final Preference googleQsbPreference;
    private final SwitchPreference showDrawerSearch;

    /**
     * The fragment supplies these preferences once, and the same objects are passed on every later
     * click, so they must belong to the screen being shown.
     */
    public DockSearchSwitchListener(SwitchPreference showSmartspaceInDock, SwitchPreference showDockSearch, SwitchPreference smartspaceOn, SwitchPreference showWorkspaceSearch, Preference googleQsbPreference, SwitchPreference showDrawerSearch) {
        this.showSmartspaceInDock = showSmartspaceInDock;
        this.showDockSearch = showDockSearch;
        this.smartspaceOn = smartspaceOn;
        this.showWorkspaceSearch = showWorkspaceSearch;
        this.googleQsbPreference = googleQsbPreference;
        this.showDrawerSearch = showDrawerSearch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Arguments keep the constructor's order, with the clicked preference last. Swapping two
        // SwitchPreference arguments would still compile but would update the wrong switches.
        return WidgetSettingsFragment.onDockSearchClick(showSmartspaceInDock, showDockSearch, smartspaceOn, showWorkspaceSearch, googleQsbPreference, showDrawerSearch, preference);
    }
}
