/*
 * Click listener for the widget page's desktop search switch. It holds the related preferences
 * given at construction and hands them, with the clicked preference, to
 * WidgetSettingsFragment.onWorkspaceSearchClick, whose return value becomes the click's handled
 * flag.
 */
package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's desktop search bar switch: updates the switches and the Google
 * search bar entry that depend on it.
 */
public final class WorkspaceSearchSwitchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference smartspaceOn;
    private final SwitchPreference showSmartspaceInDock;
    private final SwitchPreference showWorkspaceSearch;
    private final SwitchPreference showDockSearch;
    private final Preference googleQsbPreference;
    private final SwitchPreference showDrawerSearch;

    /**
     * Five of these parameters are SwitchPreference, so passing two of them in the wrong order
     * still compiles. The order also differs from SmartspaceSwitchListener's constructor.
     */
    public WorkspaceSearchSwitchListener(SwitchPreference smartspaceOn, SwitchPreference showSmartspaceInDock, SwitchPreference showWorkspaceSearch, SwitchPreference showDockSearch, Preference googleQsbPreference, SwitchPreference showDrawerSearch) {
        this.smartspaceOn = smartspaceOn;
        this.showSmartspaceInDock = showSmartspaceInDock;
        this.showWorkspaceSearch = showWorkspaceSearch;
        this.showDockSearch = showDockSearch;
        this.googleQsbPreference = googleQsbPreference;
        this.showDrawerSearch = showDrawerSearch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The argument order must match onWorkspaceSearchClick's parameters; a true result marks
        // the click handled, and false leaves the preference's default handling to run.
        return WidgetSettingsFragment.onWorkspaceSearchClick(smartspaceOn, showSmartspaceInDock, showWorkspaceSearch, showDockSearch, googleQsbPreference, showDrawerSearch, preference);
    }
}
