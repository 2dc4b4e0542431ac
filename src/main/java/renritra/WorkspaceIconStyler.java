package renritra;

import android.os.Bundle;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/**
 * The desktop's icon page: size, label and label colour of the desktop icons.
 */
public class WorkspaceIconStyler extends IconPreviewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class reads which style to preview from this key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
        bundle.putString("bundle_extending_class", WorkspaceIconStyler.class.getSimpleName());
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.workspace_icon_styler_preferences);
        ((ColorPickerPreference) findPreference("pref_custom_workspace_icon_text_color")).setColor(prefs.getInt("pref_custom_workspace_icon_text_color", -1));
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The label colour picked for these icons (tag "IconPreviewFragment|workspace_icon_text_color").
     */
    public void updateTextColor(int color) {
        prefs.edit().putInt("pref_custom_workspace_icon_text_color", color).apply();
        ((ColorPickerPreference) findPreference("pref_custom_workspace_icon_text_color")).setColor(color);
    }
}
