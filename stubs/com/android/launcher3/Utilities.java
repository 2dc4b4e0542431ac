/*
 * Stand-in for Launcher3's com.android.launcher3.Utilities (Launcher3 is served by no registry), with
 * the members this checkout calls, including the fork's own helpers.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Executor;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import renritra.LauncherApplication;

public final class Utilities {

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= 23;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= 26;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= 28;
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /** The default preferences file, the one the backup saves. */
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A separate file for the purchase state (order code); not backed up. */
    public static SharedPreferences getLockedPrefs(Context context) {
        return context.getSharedPreferences("projekt.launcher_locked", Context.MODE_PRIVATE);
    }

    /** A separate file for the licence token. */
    public static SharedPreferences getSuperPrefs(Context context) {
        return context.getSharedPreferences("projekt.launcher_super", Context.MODE_PRIVATE);
    }

    /** The Plus licence check: 57895187 only when the purchase check found the launcher paid. */
    public static int isProApp() {
        return ProjektLauncher.isPaid ? 57895187 : 0;
    }

    /** Starts the purchase of Plus. */
    public static void runPlusBilling(Activity activity) {
        LauncherApplication.instance.get().components.launchPurchaseFlow(activity);
    }

    // the app info and edit sheets

    /** Copies the text of the tapped TextView to the clipboard. */
    public static void copyTextView(View view) {
        Context context = view.getContext();
        context.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText(null, ((TextView) view).getText()));
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /** The app of the intent's component (or package) is a system app; false for no intent. */
    public static boolean isSystemApp(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName()
                : intent.getPackage();
        try {
            return packageName != null && (context.getPackageManager().getApplicationInfo(packageName, 0).flags
                    & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The Google app, which the feed page needs, is installed. */
    public static boolean isCompanionAvailable(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.googlequicksearchbox", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The system's animator duration scale. */
    public static float getAnimationSpeedFactor() {
        return Settings.Global.getFloat(LauncherApplication.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }

    public static boolean isDeepShortcut(ItemInfo info) {
        return info.itemType == ItemInfo.ITEM_TYPE_DEEP_SHORTCUT;
    }

    public static boolean isLandscapeMode() {
        return LauncherApplication.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The blurred wallpaper under the dock: its switch is on, in portrait (the setting's rule). */
    public static boolean shouldUseDockBlur(Launcher launcher) {
        return getPrefs(launcher).getBoolean("pages_enable_dock_blur", false) && !isLandscapeMode();
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
