/*
 * Stand-in for Launcher3's com.android.launcher3.Utilities (Launcher3 is served by no registry), with
 * the members this checkout calls, including the fork's own helpers.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.ProjektLauncher;
import renritra.LauncherApplication;

public final class Utilities {

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= 23;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= 26;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= 28;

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

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The launcher activities of this user, as a list the caller may change. */
    public static List<LauncherActivityInfo> getLauncherItems(Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        return new ArrayList<>(launcherApps.getActivityList(null, Process.myUserHandle()));
    }
}
