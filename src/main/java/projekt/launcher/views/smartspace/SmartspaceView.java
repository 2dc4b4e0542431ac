package projekt.launcher.views.smartspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import projekt.launcher.R;
import renritra.LauncherApplication;

/**
 * The "at a glance" block of the desktop: the date and time on its first line, and a second line
 * for the calendar events when they are on.
 */
public class SmartspaceView extends LinearLayout {

    public SmartspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the lines again from the smartspace settings. */
    public void reload() {
        SharedPreferences prefs = LauncherApplication.getPrefs();
        Date now = new Date();
        StringBuilder title = new StringBuilder();
        if (prefs.getBoolean("pref_smartspace_show_date", true)) {
            title.append(DateFormat.getLongDateFormat(getContext()).format(now));
        }
        if (prefs.getBoolean("pref_smartspace_show_time", false)) {
            if (title.length() > 0) title.append(" · ");
            title.append(DateFormat.getTimeFormat(getContext()).format(now));
        }
        TextView titleView = findViewById(R.id.smartspace_title);
        TextView subtitleView = findViewById(R.id.smartspace_subtitle);
        titleView.setText(title);
        subtitleView.setVisibility(prefs.getBoolean("pref_smartspace_show_events", false) ? VISIBLE : GONE);
        float shadow = prefs.getBoolean("pref_smartspace_text_shadow", true) ? 4 : 0;
        titleView.setShadowLayer(shadow, 0, 1, 0x80000000);
        subtitleView.setShadowLayer(shadow, 0, 1, 0x80000000);
    }

    /** Whether the second line shows. */
    public boolean isDoubleLine() {
        return findViewById(R.id.smartspace_subtitle).getVisibility() == VISIBLE;
    }
}
