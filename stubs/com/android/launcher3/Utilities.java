/*
 * Stand-in for Launcher3's com.android.launcher3.Utilities (Launcher3 is served by no registry), with
 * the members this checkout calls, including the fork's own helpers.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.utils.CustomAppFilter;
import renritra.DrawerTab;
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

    /** The animation speed chosen on the Animations page (pref_animation_speed); the system's animator duration scale until then. */
    public static float getAnimationSpeedFactor() {
        String speed = getPrefs(LauncherApplication.getAppContext()).getString("pref_animation_speed", null);
        return speed != null ? Float.parseFloat(speed) : Settings.Global.getFloat(LauncherApplication.getAppContext().getContentResolver(),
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

    /** The launcher activities of this user, as a list the caller may change. */
    public static List<LauncherActivityInfo> getLauncherItems(Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        return new ArrayList<>(launcherApps.getActivityList(null, Process.myUserHandle()));
    }

    /** The drawer tabs, in the saved order: each a title and the components of its apps. */
    public static List<DrawerTab> getDrawerTabs() {
        List<DrawerTab> tabs = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(LauncherApplication.getPrefs().getString("pref_drawer_tabs", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject object = saved.getJSONObject(i);
                DrawerTab tab = new DrawerTab();
                tab.setTitle(object.getString("title"));
                JSONArray apps = object.getJSONArray("apps");
                for (int j = 0; j < apps.length(); j++) {
                    ShortcutInfo info = new ShortcutInfo();
                    info.componentName = apps.getString(j);
                    info.isDrawerFolder = true;
                    info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setComponent(ComponentName.unflattenFromString(info.componentName));
                    tab.add(info, tab.contents.size(), false);
                }
                tabs.add(tab);
            }
        } catch (JSONException e) {
            // unreadable tabs read as none
        }
        return tabs;
    }

    public static void saveDrawerTabs(List<DrawerTab> tabs) {
        JSONArray saved = new JSONArray();
        for (DrawerTab tab : tabs) {
            JSONArray apps = new JSONArray();
            for (ShortcutInfo info : tab.contents) {
                apps.put(info.componentName);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("title", tab.title.toString()).put("apps", apps);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            saved.put(object);
        }
        LauncherApplication.getPrefs().edit().putString("pref_drawer_tabs", saved.toString()).apply();
    }

    /** The hint of a search field in the given colour. */
    public static void setSearchHintColor(SearchView searchView, int color) {
        ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text)).setHintTextColor(color);
    }

    /** Tints the text cursor (from Android 10 on, where a field's cursor drawable can be set). */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= 29 && editText.getTextCursorDrawable() != null) {
            Drawable cursor = editText.getTextCursorDrawable().mutate();
            cursor.setTint(color);
            editText.setTextCursorDrawable(cursor);
        }
    }

    // the settings screens (SettingsActivity and its pages)

    // the home-screen gestures (GestureActions)

    /** One short vibration after a gesture's action. */
    public static void gestureHaptic() {
        Vibrator vibrator = (Vibrator) LauncherApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(20);
    }

    /**
     * Launches an app for a gesture. No app-lock check of the launch is in this checkout (the lock's
     * settings are there, its reader is not), so the launch runs at once.
     */
    public static void launchActivity(Context context, ComponentName component, Object options, Runnable launch) {
        launch.run();
    }

    /**
     * Restarts the launcher as a new process would: the settings are read again from their file, the
     * launcher state (model, icon cache, databases) is made anew, and the running home activity is built
     * again, else started.
     */
    public static void restartLauncher() {
        LauncherAppState state = LauncherAppState.INSTANCE;
        Context context = LauncherApplication.getAppContext();
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        LauncherAppState.INSTANCE = null;
        if (state != null && state.mLauncher != null) {
            state.mLauncher.recreate();
        } else {
            context.startActivity(new Intent(context, ProjektLauncher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** pref_launcher_theme on a settings window: black_theme is black (night mode covers dark and light); the accent tints the status bar. */
    public static void changeActivityTheme(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);
        if ("black_theme".equals(prefs.getString("pref_launcher_theme", "transparent_theme"))) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        int accent = prefs.getInt("pref_launcher_accent_color", -1);
        if (accent != -1) activity.getWindow().setStatusBarColor(accent);
    }

    /** The settings action bar takes the launcher accent colour once one is stored (-1: none). */
    public static void themeActionBar(Activity activity, ActionBar actionBar) {
        int accent = getPrefs(activity).getInt("pref_launcher_accent_color", -1);
        if (accent != -1) actionBar.setBackgroundDrawable(new ColorDrawable(accent));
    }

    /** Locks a Plus-only preference unless Plus is bought: no clicks, no changes, "(Plus)" in the title. Null is skipped. */
    public static void setPreferencePro(Activity activity, Preference preference, boolean isPro) {
        if (preference == null || isPro) return;
        preference.setEnabled(false);
        preference.setSelectable(false);
        preference.setTitle(activity.getString(R.string.pref_plus_only_title, preference.getTitle()));
    }

    /** Hides the dashboard chosen in pref_hidden_dashboards (a flattened component; empty: none) and shows the ones hidden before. */
    public static void updateDashboard(Context context, String dashboard) {
        for (String hidden : new HashSet<>(getPrefs(context).getStringSet("all_dashboards_hide", Collections.emptySet()))) {
            CustomAppFilter.setDashboardHidden(context, hidden, false);
        }
        if (!dashboard.isEmpty()) CustomAppFilter.setDashboardHidden(context, dashboard, true);
    }
}
