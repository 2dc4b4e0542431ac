/*
 * Backs the gesture settings screen: each of eight gesture ListPreferences maps to an action key,
 * and the chosen action's label becomes the summary. Choosing "custom_app" records the matching
 * package preference key in the static pendingPrefKey, shows a loading dialog, and posts
 * ShowAppPickerTask to the launcher worker looper; the picker then writes the chosen package under
 * that key. When the screen is built, any gesture already set to "custom_app" gets a summary
 * naming the stored app. Static helpers open accessibility settings and the device admin request.
 */
package projekt.launcher.fragments.behaviour;

import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LooperExecutor;

import java.util.List;

import renritra.AppListAdapter;
import renritra.LauncherApplication;

import projekt.launcher.R;

public class GesturesFragment extends PreferenceFragmentCompat {
    /**
     * Holds a package preference key such as "pref_swipe_up_package", never an action key, because
     * the change listeners pass the package key. Being static, it is shared by every instance and
     * read later by showAppPicker.
     */
    public static String pendingPrefKey;

    public SharedPreferences prefs = LauncherApplication.getPrefs();
    public ProgressDialog progressDialog;
    public Context context;
    public List<LauncherActivityInfo> launcherActivities;

    /**
     * Device admin receiver named in requestDeviceAdmin; when the user tries to disable it, the
     * returned text is shown as a warning, formatted with the app name.
     */
    public static class DeviceAdminHandler extends DeviceAdminReceiver {
        @Override
        public CharSequence onDisableRequested(Context mContext, Intent mIntent) {
            return String.format(mContext.getString(R.string.device_admin_request_desc), mContext.getString(R.string.app_name));
        }
    }

    /**
     * getContext() may still be null at construction, so onCreatePreferences fetches the context again.
     */
    public GesturesFragment() {
        this.context = getContext();
    }

    /**
     * Opens system accessibility settings only while the application has no connected
     * accessibility service. NEW_TASK is needed because the context may not be an activity.
     */
    public static void openAccessibilitySettingsIfNeeded(Context mContext) {
        if (LauncherApplication.instance.get().accessibilityService == null) {
            mContext.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Maps the chosen action value to its label for the preference summary, with unknown values
     * shown as "nothing". Returning true lets the ListPreference store the new value.
     */
    public final boolean onGestureActionSelected(ListPreference preference, String prefKey, String value) {
        int value_res_id;
        switch (value) {
            case "default_page":
                value_res_id = R.string.gesture_action_default_page;
                break;
            case "all_apps":
                value_res_id = R.string.gesture_action_all_apps;
                break;
            case "show_overview":
                value_res_id = R.string.gesture_action_show_overview;
                break;
            case "app_search":
                value_res_id = R.string.gesture_action_app_search;
                break;
            case "qs_expand":
                value_res_id = R.string.gesture_action_qs_expand;
                break;
            case "qs_pulldown":
                value_res_id = R.string.gesture_action_qs_pulldown;
                break;
            case "launcher_settings":
                value_res_id = R.string.gesture_action_launcher_settings;
                break;
            case "lock_screen":
                value_res_id = R.string.gesture_action_lock_screen_admin;
                break;
            case "google_search":
                value_res_id = R.string.gesture_action_google_search;
                break;
            case "google_page":
                value_res_id = R.string.gesture_action_google_page;
                break;
            case "show_iconpack":
                value_res_id = R.string.gesture_action_show_iconpack;
                break;
            case "assistant":
                value_res_id = R.string.gesture_action_open_assistant;
                break;
            case "custom_app":
                // For custom apps the summary is set later by the picker instead, once an app is
                // chosen.
                pendingPrefKey = prefKey;
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage(getResources().getString(R.string.backgrounded_dialog_loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Loading the picker runs on the launcher worker looper; the dialog opened above
                // blocks input until ShowAppPickerTask dismisses it.
                new LooperExecutor(LauncherModel.sWorkerThread.getLooper()).execute(new ShowAppPickerTask(preference));
                return true;
            default:
                value_res_id = R.string.gesture_action_nothing;
        }

        preference.setSummary(getResources().getString(value_res_id));

        return true;
    }

    /**
     * Inner class, so it reads the fragment's current progressDialog field when it runs.
     */
    private class ShowAppPickerTask implements Runnable {
        public ListPreference preference;

        public ShowAppPickerTask(ListPreference preference) {
            this.preference = preference;
        }

        @Override
        public void run() {
            showAppPicker(preference);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.gestures_preferences);
        // Covers the case described on the constructor, where the context was still null.
        if (this.context == null) {
            this.context = getContext();
        }

        // Loaded once here and reused by every later picker.
        launcherActivities = Utilities.getLauncherItems(getContext());

        ListPreference preferenceDoubleTap = findPreference("pref_double_tap_action");
        ListPreference preferenceTwoFingerDoubleTap = findPreference("pref_two_finger_double_tap_action");
        ListPreference preferenceSwipeUp = findPreference("pref_swipe_up_action");
        ListPreference preferenceTwoFingerSwipeUp = findPreference("pref_two_finger_swipe_up_action");
        ListPreference preferenceSwipeDown = findPreference("pref_swipe_down_action");
        ListPreference preferenceTwoFingerSwipeDown = findPreference("pref_two_finger_swipe_down_action");
        ListPreference preferenceHomeDown = findPreference("pref_home_down_action");
        ListPreference preferenceBackDown = findPreference("pref_back_down_action");

        for (ListPreference pref : new ListPreference[]{
                preferenceDoubleTap,
                preferenceTwoFingerDoubleTap,
                preferenceSwipeUp,
                preferenceTwoFingerSwipeUp,
                preferenceSwipeDown,
                preferenceTwoFingerSwipeDown,
                preferenceHomeDown,
                preferenceBackDown}) {
            // Reads the stored action straight from the shared preferences to find gestures
            // already set to a custom app.
            final String key = prefs.getString(pref.getKey(), null);

            if (key != null && key.equals("custom_app")) {
                String dedicatedPkgKey = null;
                // Turns the action key into its package key, e.g. "pref_home_down_action" into
                // "pref_home_down_package", the same key the listener below passes for that
                // gesture.
                switch (pref.getKey()) {
                    case "pref_double_tap_action":
                        dedicatedPkgKey = "pref_double_tap_package";
                        break;
                    case "pref_two_finger_double_tap_action":
                        dedicatedPkgKey = "pref_two_finger_double_tap_package";
                        break;
                    case "pref_swipe_up_action":
                        dedicatedPkgKey = "pref_swipe_up_package";
                        break;
                    case "pref_two_finger_swipe_up_action":
                        dedicatedPkgKey = "pref_two_finger_swipe_up_package";
                        break;
                    case "pref_swipe_down_action":
                        dedicatedPkgKey = "pref_swipe_down_package";
                        break;
                    case "pref_two_finger_swipe_down_action":
                        dedicatedPkgKey = "pref_two_finger_swipe_down_package";
                        break;
                    case "pref_home_down_action":
                        dedicatedPkgKey = "pref_home_down_package";
                        break;
                    case "pref_back_down_action":
                        dedicatedPkgKey = "pref_back_down_package";
                        break;
                }

                final PackageManager pm = context.getPackageManager();
                ApplicationInfo info = null;

                try {
                    // An uninstalled package throws NameNotFoundException, which leaves info null,
                    // so the summary keeps its default text.
                    info = pm.getApplicationInfo(prefs.getString(dedicatedPkgKey, null), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // ignored
                }
                String appName = null;
                if (info != null) {
                    appName = (String) pm.getApplicationLabel(info);
                }
                if (appName != null) {
                    pref.setSummary(String.format(getResources().getString(R.string.gesture_action_custom_app_dynamic), appName));
                }
            }
        }

        // Example: picking "custom_app" for double tap calls
        // onGestureActionSelected(preferenceDoubleTap, "pref_double_tap_package", "custom_app"),
        // so the chosen app is saved under "pref_double_tap_package", the key the loop above reads
        // for "pref_double_tap_action".
        preferenceDoubleTap.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceDoubleTap,
                "pref_double_tap_package", (String) newValue));
        preferenceTwoFingerDoubleTap.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceTwoFingerDoubleTap,
                "pref_two_finger_double_tap_package", (String) newValue));
        preferenceSwipeUp.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceSwipeUp,
                "pref_swipe_up_package", (String) newValue));
        preferenceTwoFingerSwipeUp.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceTwoFingerSwipeUp,
                "pref_two_finger_swipe_up_package", (String) newValue));
        preferenceSwipeDown.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceSwipeDown,
                "pref_swipe_down_package", (String) newValue));
        preferenceTwoFingerSwipeDown.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceTwoFingerSwipeDown,
                "pref_two_finger_swipe_down_package", (String) newValue));
        preferenceHomeDown.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceHomeDown,
                "pref_home_down_package", (String) newValue));
        preferenceBackDown.setOnPreferenceChangeListener((pref, newValue) -> GesturesFragment.this.onGestureActionSelected(preferenceBackDown,
                "pref_back_down_package", (String) newValue));
    }

    /**
     * Lists the launcher activities loaded in onCreatePreferences; the adapter is also given
     * pendingPrefKey.
     */
    public final void showAppPicker(final ListPreference preference) {
        final AppListAdapter adapter = new AppListAdapter(context, launcherActivities, pendingPrefKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            final LauncherActivityInfo info = adapter.items.get(which);
            // A null entry writes a null string, which SharedPreferences treats as removing the
            // key.
            final String packageName = info == null ? null : info.getApplicationInfo().packageName;

            prefs.edit().putString(pendingPrefKey, packageName).apply();

            // The summary is updated only while the fragment is attached and an app was chosen,
            // and the update is posted to the UI thread.
            if (GesturesFragment.this.getActivity() != null && info != null) {
                GesturesFragment.this.getActivity().runOnUiThread(() -> {
                    preference.setSummary(String.format(getResources().getString(R.string.gesture_action_custom_app_dynamic), info.getApplicationInfo().loadLabel(GesturesFragment.this.context.getPackageManager())));
                });
            }
        };

        // Set the app list and its click listener on the dialog parameters
        builder.setAdapter(adapter, listener);
        // Without cancel, the dialog closes only by picking an entry, so the pending key always
        // gets a value written.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Shows the system screen for enabling this app's device admin receiver, with the same
     * explanation text as the receiver; it does nothing if the admin is already active.
     */
    public static void requestDeviceAdmin(Context context) {
        final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        final ComponentName adminReceiver = new ComponentName(context, DeviceAdminHandler.class);

        if (!dpm.isAdminActive(adminReceiver)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, String.format(context.getString(R.string.device_admin_request_desc) , context.getString(R.string.app_name)));
            context.startActivity(intent);
        }
    }
}
