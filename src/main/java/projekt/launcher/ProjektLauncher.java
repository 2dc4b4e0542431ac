package projekt.launcher;

import android.os.Bundle;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

import renritra.LauncherBridge;

/**
 * The home activity: Launcher3's launcher with this product's state on top.
 */
public class ProjektLauncher extends Launcher {

    /** Set only by LauncherApplication.updatePaymentState() from the purchase check. */
    public static boolean isPaid;
    /** True while the settings screen is in front. */
    public static boolean settingsOpen;
    /** Set when the launcher starts, so that the settings screen preloads its pages once. */
    public static boolean loadFragmentsPending;

    /** The licence state the screen was built with. */
    private boolean appliedPaid;
    /** The Google feed and smartspace, on the launcher's callbacks. */
    public LauncherBridge launcherBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appliedPaid = isPaid;
        loadFragmentsPending = true;
        launcherBridge = new LauncherBridge(this);
        super.onCreate(savedInstanceState);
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
