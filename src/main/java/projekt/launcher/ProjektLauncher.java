package projekt.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import projekt.launcher.activities.SettingsActivity;
import renritra.GestureActions;
import renritra.LauncherBridge;
import renritra.LauncherSwipeController;

/**
 * The home activity: Launcher3's launcher with this product's state on top.
 */
public class ProjektLauncher extends Launcher {

    /** Set only by LauncherApplication.updatePaymentState() from the purchase check. */
    public static boolean isPaid;
    /** True while a settings screen is in front: set as it is created and resumes, cleared on pause. */
    public static boolean settingsOpen;
    /**
     * Set when the launcher starts and whenever a settings screen is destroyed (its search index goes
     * with it), so that the next settings screen preloads its pages for the search again.
     */
    public static boolean loadFragmentsPending;

    /** The licence state the screen was built with. */
    private boolean appliedPaid;
    /** The Google feed and smartspace, on the launcher's callbacks. */
    public LauncherBridge launcherBridge;

    /** A destroyed settings screen took its search index with it: the next one fills it again. */
    private final Application.ActivityLifecycleCallbacks settingsWatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof SettingsActivity) {
                loadFragmentsPending = true;
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appliedPaid = isPaid;
        loadFragmentsPending = true;
        getApplication().registerActivityLifecycleCallbacks(settingsWatcher);
        launcherBridge = new LauncherBridge(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(settingsWatcher);
        super.onDestroy();
    }

    /** The home-screen gestures come after Launcher3's controllers, so its all-apps swipe is offered a touch first. */
    @Override
    protected TouchController[] createTouchControllers() {
        TouchController[] launcher3 = super.createTouchControllers();
        TouchController[] controllers = Arrays.copyOf(launcher3, launcher3.length + 1);
        controllers[launcher3.length] = new LauncherSwipeController(this, false);
        return controllers;
    }

    /** Home pressed while the home screen is already in front runs the action chosen for it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean alreadyOnHome = hasWindowFocus()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0;
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && alreadyOnHome) {
            GestureActions.runAction(this, "pref_home_down_action", "none", "pref_home_down_package", false, centre());
        }
    }

    /** Back on the home screen itself runs the action chosen for it; a popup, a sheet or the drawer it closes. */
    @Override
    public void onBackPressed() {
        if (isInState(LauncherState.NORMAL) && WidgetsBottomSheet.getOpenView(this) == null
                && AbstractFloatingView.getOpenView(this, AbstractFloatingView.TYPE_ALL) == null) {
            GestureActions.runAction(this, "pref_back_down_action", "none", "pref_back_down_package", false, centre());
        } else {
            super.onBackPressed();
        }
    }

    private PointF centre() {
        return new PointF(getDragLayer().getWidth() / 2f, getDragLayer().getHeight() / 2f);
    }

    /**
     * Builds the screen again when the licence state changed, so that the Plus preferences it reads
     * take effect. The billing callback may call this from another thread.
     */
    public void applyPaymentState() {
        runOnUiThread(() -> {
            if (appliedPaid != isPaid) {
                recreate();
            }
        });
    }

    /** Preference keys that this device has no use for, kept out of the settings search. */
    public String[] getExcludedPreferenceKeys() {
        List<String> keys = new ArrayList<>();
        if (!Utilities.ATLEAST_OREO) {
            // The settings page removes it too: there are no pinned shortcuts before Oreo.
            keys.add("pref_add_icon_to_home");
        }
        return keys.toArray(new String[0]);
    }
}
