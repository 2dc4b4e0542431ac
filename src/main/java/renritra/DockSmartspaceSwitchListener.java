/*
 * Captures the widget page's search and smartspace switches, the Google smartspace entry and the
 * shared preferences. With each click it forwards them, and the clicked preference, to
 * WidgetSettingsFragment.onDockSmartspaceClick and returns its handled flag.
 */
package renritra;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * A click on the widget page's dock smartspace switch: updates the switches and the Google
 * smartspace entry that depend on it, and stores the smartspace switch as off.
 */
public final class DockSmartspaceSwitchListener implements Preference.OnPreferenceClickListener {
    private final SwitchPreference showDockSearch;
    private final SwitchPreference showSmartspaceInDock;
    private final SwitchPreference showWorkspaceSearch;
    private final SwitchPreference smartspaceOn;
    private final Preference googleSmartspacePreference;
    /**
     * The preferences are passed through so that the handler can write the stored value, and the
     * listener itself neither reads nor writes them.
     */
    private final SharedPreferences prefs;

    public DockSmartspaceSwitchListener(SwitchPreference showDockSearch, SwitchPreference showSmartspaceInDock, SwitchPreference showWorkspaceSearch, SwitchPreference smartspaceOn, Preference googleSmartspacePreference, SharedPreferences prefs) {
        this.showDockSearch = showDockSearch;
        this.showSmartspaceInDock = showSmartspaceInDock;
        this.showWorkspaceSearch = showWorkspaceSearch;
        this.smartspaceOn = smartspaceOn;
        this.googleSmartspacePreference = googleSmartspacePreference;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Arguments keep the constructor's order, with the clicked preference last. Swapping two
        // SwitchPreference arguments would still compile but would update the wrong switches.
        return WidgetSettingsFragment.onDockSmartspaceClick(showDockSearch, showSmartspaceInDock, showWorkspaceSearch, smartspaceOn, googleSmartspacePreference, prefs, preference);
    }
}
