package renritra;

import projekt.launcher.R;

/**
 * The dock icon page: size, label and label colour of the dock icons.
 */
public class DockIconStyler extends IconStyler {

    public DockIconStyler() {
        preferencesResId = R.xml.dock_icon_styler_preferences;
        textColorKey = "pref_custom_dock_icon_text_color";
        textColorTag = "dock_icon_text_color";
    }
}
