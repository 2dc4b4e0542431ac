package projekt.launcher.views.qsb;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import projekt.launcher.R;
import renritra.LauncherApplication;

/**
 * The dock's search bar: a bar with the G logo and the microphone, as the search bar settings
 * choose them.
 */
public class HotseatQsbWidget extends FrameLayout {

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the search bar settings: the microphone's visibility and the coloured or grey G. */
    public void initialize() {
        SharedPreferences prefs = LauncherApplication.getPrefs();
        findViewById(R.id.mic_icon).setVisibility(
                prefs.getBoolean("pref_show_search_bar_mic", true) ? VISIBLE : GONE);
        ((ImageView) findViewById(R.id.g_icon)).setColorFilter(
                prefs.getBoolean("pref_show_search_bar_colored_g", true) ? 0xFF4285F4 : Color.GRAY);
    }
}
