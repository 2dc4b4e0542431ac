package renritra;

import projekt.launcher.R;

/**
 * The desktop icon page: size, label and label colour of the desktop icons.
 */
public class WorkspaceIconStyler extends IconStyler {

    public WorkspaceIconStyler() {
        preferencesResId = R.xml.workspace_icon_styler_preferences;
        textColorKey = "pref_custom_workspace_icon_text_color";
        textColorTag = "workspace_icon_text_color";
    }
}
