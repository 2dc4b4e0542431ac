package renritra;

import android.app.Activity;

/**
 * Called by every settings-type screen after super.onCreate and before its layout is set. Nothing in
 * the code shows what it set up there; the theme is applied later by Utilities.changeActivityTheme, so
 * this does nothing more.
 */
public class ActivityInitializer {

    public final Activity activity;

    public ActivityInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
    }
}
