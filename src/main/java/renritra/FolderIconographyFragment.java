package renritra;

import projekt.launcher.R;

/**
 * The folder icon page: size, label and label colour of the folder icons.
 */
public class FolderIconographyFragment extends IconStyler {

    public FolderIconographyFragment() {
        preferencesResId = R.xml.folder_iconography_preferences;
        textColorKey = "pref_custom_folder_icon_text_color";
        textColorTag = "folder_icon_text_color";
    }
}
