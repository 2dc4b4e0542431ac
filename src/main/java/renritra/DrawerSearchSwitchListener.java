package renritra;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's drawer search bar switch: the Google search bar entry is enabled
 * while any search bar is shown.
 */
public final class DrawerSearchSwitchListener implements Preference.OnPreferenceClickListener {
    private final Preference googleQsbPreference;
    private final SwitchPreference showWorkspaceSearch;
    private final SwitchPreference showDockSearch;
    private final SwitchPreference showDrawerSearch;

    public DrawerSearchSwitchListener(Preference googleQsbPreference, SwitchPreference showWorkspaceSearch, SwitchPreference showDockSearch, SwitchPreference showDrawerSearch) {
        this.googleQsbPreference = googleQsbPreference;
        this.showWorkspaceSearch = showWorkspaceSearch;
        this.showDockSearch = showDockSearch;
        this.showDrawerSearch = showDrawerSearch;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return WidgetSettingsFragment.onDrawerSearchClick(googleQsbPreference, showWorkspaceSearch, showDockSearch, showDrawerSearch, preference);
    }
}
