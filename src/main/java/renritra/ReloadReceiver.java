package renritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import projekt.launcher.activities.SettingsActivity;

/**
 * The settings screen's receiver for the local broadcast projekt.launcher.activity.action.RELOAD:
 * builds the screen again.
 */
public final class ReloadReceiver extends BroadcastReceiver {
    private final SettingsActivity activity;

    public ReloadReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.recreate();
    }
}
