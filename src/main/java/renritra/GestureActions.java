/*
 * Maps a gesture's stored preference value to a launcher action, runs it, and then plays gesture
 * haptic feedback. runAction reads the action for the trigger key and dispatches to the helpers
 * below. Many branches need the running Launcher from LauncherAppState and skip their work when it
 * is null. Helpers that open other activities ignore ActivityNotFoundException, and lockScreen
 * picks one of three lock mechanisms from its own preference.
 */
package renritra;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;
import com.android.launcher3.views.OptionsPopupView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * Class containing methods for each gesture action.
 */
public class GestureActions {

    /**
     * Looks up the action stored under gestureTrigger, falling back to defaultAction; argKey names
     * the preference with extra data (the package for custom_app), and touchXY is read only by
     * show_overview. Arrow cases do not fall through, so a break, for example when no Launcher
     * exists, still reaches the haptic call, while the cases that return and any unknown action
     * end without it.
     */
    public static void runAction(Context context, String gestureTrigger, String defaultAction, String argKey,
                                 boolean isSwipeUp, PointF touchXY) {
        String action = LauncherApplication.getPrefs().getString(gestureTrigger, defaultAction);

        switch (action) {
            case "qs_pulldown" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null)
                    break;
                try {
                    // Reflection failures are only logged, and haptic feedback still follows.
                    invokeStatusBarMethod(launcher, "expandNotificationsPanel");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            case "qs_expand" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null)
                    break;
                try {
                    invokeStatusBarMethod(launcher, "expandSettingsPanel");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            case "app_search" -> {
                startDrawerSearch();
                return;
            }
            case "assistant" -> openVoiceAssistant();
            case "show_overview" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null) break;
                // Closes every open floating view and any action mode first, so the options popup
                // appears alone at the touch point; touchXY must be non-null for this action.
                AbstractFloatingView.closeOpenViews(launcher, true, AbstractFloatingView.TYPE_ALL);
                launcher.finishAutoCancelActionMode();
                OptionsPopupView.showDefaultOptions(launcher, touchXY.x, touchXY.y);
            }
            case "all_apps" -> {
                // A swipe up opens the drawer through Launcher3's own swipe: returns without haptic feedback.
                if (isSwipeUp) return;
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null) break;
                launcher.getStateManager().goToState(LauncherState.ALL_APPS);
            }
            case "launcher_settings" -> {
                context.startActivity(new Intent(context, SettingsActivity.class));
                return;
            }
            case "default_page" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null)
                    break;
                launcher.getWorkspace().moveToDefaultScreen();
            }
            case "google_page" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null)
                    break;
                launcher.getWorkspace().scrollToOverlay();
            }
            case "google_search" -> openGoogleSearch();
            case "lock_screen" -> {
                lockScreen(context);
                return;
            }
            case "custom_app" -> {
                String packageName = LauncherApplication.getPrefs().getString(argKey, "");
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // When the stored package has no launch intent, both preferences are removed, so
                // the trigger falls back to its default action on the next gesture.
                if (launchIntent != null)
                    launchIntent(context, launchIntent);
                else
                    LauncherApplication.getPrefs().edit()
                            .remove(gestureTrigger)
                            .remove(argKey)
                            .apply();
            }
            // The icon pack handler is given a new View built from the context rather than a view
            // taken from the layout.
            case "show_iconpack" -> OptionsPopupView.onIconPackClicked(new View(context));
            default -> {
                return;
            }
        }
        Utilities.gestureHaptic();
    }

    /**
     * Does nothing when the drawer search bar preference is off (it defaults to on) or no Launcher
     * exists. Otherwise it moves to ALL_APPS, animating only when the Launcher is started and not
     * force-invisible, and starts searching from the callback passed to goToState.
     */
    public static void startDrawerSearch() {
        if (!LauncherApplication.getPrefs().getBoolean("pref_show_drawer_search_bar", true))
            return;
        var launcher = LauncherAppState.INSTANCE.mLauncher;
        if (launcher == null)
            return;
        launcher.getStateManager().goToState(
                LauncherState.ALL_APPS,
                !launcher.isForceInvisible() && launcher.isStarted(), // Should animate when Launcher is visible
                () -> launcher.getAppsView().getSearchUiManager().startSearching()
        );
    }

    public static void openGoogleSearch() {
        var launcher = LauncherAppState.INSTANCE.mLauncher;
        if (launcher == null)
            return;
        try {
            // Targets the Google app's search activity by explicit class name; if that activity
            // cannot be found, the exception is ignored and nothing opens.
            Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
            searchIntent.setClassName("com.google.android.googlequicksearchbox",
                    "com.google.android.googlequicksearchbox.SearchActivity");
            launcher.startActivity(searchIntent);
        } catch (ActivityNotFoundException ignored) {}
    }

    /**
     * The lock mode defaults to the device admin path; an unrecognised mode matches no case, so
     * only the haptic feedback runs, which also happens when a branch breaks early.
     */
    public static void lockScreen(Context context) {
        var lockMode = Objects.requireNonNull(LauncherApplication.getPrefs().getString(
                "pref_lock_screen_mode",
                "screen_lock_device_admin"
        ));

        switch (lockMode) {
            case "screen_lock_device_admin" -> {
                Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
                if (launcher == null)
                    break;
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) launcher.getSystemService(
                        Context.DEVICE_POLICY_SERVICE);
                ComponentName componentName = new ComponentName(launcher,
                        GesturesFragment.DeviceAdminHandler.class);
                // Locking needs the admin component to be active; if it is not, this call only
                // asks the user to grant it, with an explanation formatted with the app name, and
                // the screen is not locked this time.
                if (!devicePolicyManager.isAdminActive(componentName)) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            String.format(launcher.getString(R.string.device_admin_request_desc),
                                    launcher.getString(R.string.app_name)));
                    launcher.startActivity(intent);
                } else {
                    devicePolicyManager.lockNow();
                }
            }
            case "screen_lock_accessibility" -> {
                // GLOBAL_ACTION_LOCK_SCREEN exists only from Android P onward, so older versions
                // do nothing here.
                if (!Utilities.ATLEAST_P)
                    break;
                AccessibilityService accessibilityService = LauncherApplication.instance.get().accessibilityService;
                // Without a running accessibility service, send the user to the Accessibility Settings page.
                if (accessibilityService != null)
                    accessibilityService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                else {
                    // NEW_TASK is added because the context passed in need not be an activity.
                    context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    Toast.makeText(context, R.string.accessibility_service_toast, Toast.LENGTH_LONG).show();
                }
            }
            case "screen_lock_rooted" -> {
                try {
                    // Sends the power key code through input keyevent under su; an IOException
                    // from starting the process is ignored, and the exit status is never checked.
                    Runtime.getRuntime().exec(new String[] {
                            "su", "-c", "/system/bin/input", "keyevent",
                            String.valueOf(KeyEvent.KEYCODE_POWER)
                    });
                } catch (IOException ignored) {}
            }
        }
        Utilities.gestureHaptic();
    }

    public static void launchIntent(Context context, Intent intent) {
        // The caller's intent is modified in place with CLEAR_TASK, then Utilities.launchActivity
        // receives its component and a callback that starts the intent directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utilities.launchActivity(context, intent.getComponent(), null, () -> context.startActivity(intent));
    }

    public static void openVoiceAssistant() {
        var launcher = LauncherAppState.INSTANCE.mLauncher;
        if (launcher == null)
            return;
        try {
            Intent voiceCommand = new Intent(Intent.ACTION_VOICE_COMMAND);
            // setFlags replaces any earlier flags with NEW_TASK alone; a device with no voice
            // command handler is ignored silently.
            voiceCommand.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.startActivity(voiceCommand);
        } catch (ActivityNotFoundException ignored) {}
    }

    // Invoke a status bar method.
    @SuppressLint({"WrongConstant", "PrivateApi"})
    public static void invokeStatusBarMethod(Context context, String methodName) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // StatusBarManager is a hidden class reached by reflection: getMethod finds a public
        // no-argument method with the given name, and it is invoked on the statusbar system
        // service. Every failure is thrown to the caller.
        Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
        Method expandMethod = statusBarManager.getMethod(methodName);
        expandMethod.invoke(context.getSystemService("statusbar"));
    }
}
