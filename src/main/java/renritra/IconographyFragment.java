/*
 * Builds the iconography settings page. Four rows each open an icon preview page through
 * handleClick, and a colour row shows and edits the icon shape colour kept in shared preferences.
 * Clicking the colour row opens a ColorPickerDialog tagged with an identifier; the picked colour
 * comes back through updateColorMode, which stores it and repaints the row. handleClick is static
 * so IconPreviewClickListener can call it with only a FragmentManager.
 */
package renritra;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/**
 * The iconography page: its rows open the icon preview pages, and it keeps the icon shape colour.
 */
public class IconographyFragment extends PreferenceFragmentCompat {

    public final SharedPreferences prefs = LauncherApplication.getPrefs();
    public ColorPickerPreference colorModePreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.iconography_preferences);
        // Each listener uses the manager that holds this page, not this page's child manager.
        for (String key : new String[]{"icon_styler", "dock_icon_styler", "workspace_icon_styler", "folder_iconography"}) {
            findPreference(key).setOnPreferenceClickListener(new IconPreviewClickListener(getParentFragmentManager()));
        }
        colorModePreference = findPreference("pref_draw_icon_shape_color_mode_color");
        // -1 is the fallback when no colour has been stored yet; the picker below gets the same
        // default.
        colorModePreference.setColor(prefs.getInt("pref_draw_icon_shape_color_mode_color", -1));
        colorModePreference.setOnPreferenceClickListener(preference -> {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity(), R.string.pref_icon_shape_color_title);
            builder.initialColor = prefs.getInt("pref_draw_icon_shape_color_mode_color", -1);
            // This identifier is the tag named on updateColorMode, the method that receives the
            // picked colour.
            builder.identifier = "IconographyFragment|pref_draw_icon_shape_color_mode_color";
            builder.show(getActivity());
            return true;
        });
    }

    /**
     * Opens the icon preview page of the clicked row in the settings container. Other rows open
     * nothing. Returns whether a page opened.
     */
    public static boolean handleClick(FragmentManager fragmentManager, Preference preference) {
        Fragment fragment;
        switch (preference.getKey()) {
            case "icon_styler":
                fragment = new IconStyler();
                break;
            case "dock_icon_styler":
                fragment = new DockIconStyler();
                break;
            case "workspace_icon_styler":
                fragment = new WorkspaceIconStyler();
                break;
            case "folder_iconography":
                fragment = new FolderIconographyFragment();
                break;
            default:
                return false;
        }
        // The class name serves as both the fragment tag and the back stack entry name; for
        // example, a folder_iconography click is tagged renritra.FolderIconographyFragment.
        final String name = fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        transaction.replace(R.id.container, fragment, name);
        // Adding to the back stack lets Back return to this page, with the same fade animations
        // played in reverse.
        transaction.addToBackStack(name);
        transaction.commit();
        return true;
    }

    /**
     * The colour picked for the icon shape (tag "IconographyFragment|pref_draw_icon_shape_color_mode_color").
     */
    public void updateColorMode(int color) {
        prefs.edit().putInt("pref_draw_icon_shape_color_mode_color", color).apply();
        colorModePreference.setColor(color);
    }
}
