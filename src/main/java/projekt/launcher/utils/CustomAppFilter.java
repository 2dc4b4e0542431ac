/*
 * Keeps two string sets in shared preferences, one for hidden apps and one for hidden dashboards,
 * and decides from them which components the launcher shows. Each setter copies the stored set,
 * changes the copy, writes it back, and then asks the launcher model to reload packages for every
 * user profile. shouldShowApp reads both sets again on every call and matches them against the
 * component's flattened name. It also hides every component whose package is projekt.launcher. All
 * the state lives in the one static preferences object, so instances hold nothing of their own.
 */
package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import renritra.LauncherApplication;

public class CustomAppFilter extends AppFilter {

    /**
     * Read once when the class loads; every static method and every instance shares this one
     * preferences object.
     */
    public static final SharedPreferences prefs = LauncherApplication.getPrefs();

    public CustomAppFilter(Context context) {
    }

    public static void reloadAllProfiles(Context context) {
        LauncherModel mModel = LauncherAppState.getInstance(context, false).mModel;

        // reload all user's profiles
        final List<UserHandle> profiles = UserManagerCompat.getInstance(context).getUserProfiles();
        // Each profile of the current user is reloaded in turn; an empty profile list reloads
        // nothing.
        for (UserHandle user : profiles) {
            mModel.onPackagesReload(user);
        }
    }

    public static void setDashboardHidden(Context context, String dashboardName, boolean hidden) {
        // The set returned by getStringSet must not be modified, so the code changes a HashSet
        // copy and stores that copy.
        Set<String> items = new HashSet<>(prefs.getStringSet("all_dashboards_hide", Collections.<String>emptySet()));
        if (hidden) {
            if (!items.contains(dashboardName))
                items.add(dashboardName);
        } else if (items.contains(dashboardName))
            items.remove(dashboardName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("all_dashboards_hide").apply();
        editor.putStringSet("all_dashboards_hide", items).apply();
        reloadAllProfiles(context);
    }

    public static Set<String> getHiddenApps() {
        // A fresh copy on each call, so callers may add to or remove from it without touching the
        // stored set.
        return new HashSet<>(prefs.getStringSet("all_apps_hide", Collections.<String>emptySet()));
    }

    public static void setAppHidden(Context context, String packageName, boolean hidden) {
        Set<String> items = getHiddenApps();
        try {
            if (hidden)
                items.add(packageName);
            else
                items.remove(packageName);
        } catch (UnsupportedOperationException ignored) {

        }
        // The set is saved even when the add or remove changed nothing.
        saveHiddenApps(items);
        reloadAllProfiles(context);
    }

    public static void saveHiddenApps(Set<String> items) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("all_apps_hide").apply();
        editor.putStringSet("all_apps_hide", items).apply();
    }

    @Override
    public boolean shouldShowApp(ComponentName app) {
        // The match is on the whole flattened string, such as "com.example/com.example.Main", and
        // is case-sensitive.
        if (getHiddenApps().contains(app.flattenToString())) {
            return false;
        } else if (new HashSet<>(prefs.getStringSet("all_dashboards_hide",
                Collections.<String>emptySet())).contains(app.flattenToString())) {
            return false;
        } else if (app.getPackageName().equals("projekt.launcher")) {
            return false;
        } else {
            return true;
        }
    }

}
