package renritra;

import android.content.SharedPreferences;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallbacks;

import projekt.launcher.R;
import projekt.launcher.views.smartspace.SmartspaceView;

/**
 * Follows the launcher's smartspace settings: the smartspace on the home screen fills its lines
 * again when one of them changes.
 */
public class SmartspacePrefsObserver implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Launcher launcher;
    public final LauncherCallbacks callbacks;

    public SmartspacePrefsObserver(Launcher launcher, LauncherCallbacks callbacks) {
        this.launcher = launcher;
        this.callbacks = callbacks;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        View smartspace = launcher.findViewById(R.id.search_container_workspace);
        if (key != null && key.startsWith("pref_smartspace") && smartspace instanceof SmartspaceView) {
            ((SmartspaceView) smartspace).reload();
        }
    }
}
