package renritra;

import android.os.Bundle;

import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/**
 * The app drawer's icon page: size, label and label colour of the drawer icons. The dock, desktop
 * and folder icon pages are this page with their own screen, colour key and picker tag.
 */
public class IconStyler extends IconPreviewFragment {
    public int preferencesResId = R.xml.icon_styler_preferences;
    public String textColorKey = "pref_custom_icon_text_color";
    public String textColorTag = "app_drawer_icon_text_color";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class reads which style to preview from this key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
        bundle.putString("bundle_extending_class", getClass().getSimpleName());
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(preferencesResId);
        ColorPickerPreference textColor = findPreference(textColorKey);
        textColor.setColor(prefs.getInt(textColorKey, -1));
        textColor.setOnPreferenceClickListener(preference -> {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity(), R.string.pref_label_color_title);
            builder.initialColor = prefs.getInt(textColorKey, -1);
            builder.identifier = "IconPreviewFragment|" + textColorTag;
            builder.show(getActivity());
            return true;
        });
    }

    /**
     * The label colour picked for these icons (tag "IconPreviewFragment|" + textColorTag).
     */
    public void updateTextColor(int color) {
        prefs.edit().putInt(textColorKey, color).apply();
        ((ColorPickerPreference) findPreference(textColorKey)).setColor(color);
    }
}
