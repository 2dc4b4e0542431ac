package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

/**
 * A slider preference that shows its value beside the bar.
 */
public class SeekbarExpandedPreference extends SeekBarPreference {

    public SeekbarExpandedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSeekBarValue(true);
    }
}
