/*
 * Stand-in for Launcher3's com.android.launcher3.compat.LauncherAppsCompat (Launcher3 is served by no
 * registry): launcher activities through LauncherApps.
 */
package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.List;

public class LauncherAppsCompat {

    private final LauncherApps mLauncherApps;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * A new wrapper on each call, where Launcher3 keeps one shared instance.
     */
    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context.getApplicationContext());
    }

    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return mLauncherApps.getActivityList(packageName, user);
    }

    /** The launcher activity of the intent's component for that user, or null. */
    public LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        // Launcher3 asks LauncherApps.resolveActivity; this stub scans the package's activity list
        // for the exact component instead.
        ComponentName component = intent.getComponent();
        if (component != null) {
            for (LauncherActivityInfo info : getActivityList(component.getPackageName(), user)) {
                if (component.equals(info.getComponentName())) {
                    return info;
                }
            }
        }
        return null;
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandle user, Rect sourceBounds,
            Bundle opts) {
        mLauncherApps.startAppDetailsActivity(component, user, sourceBounds, opts);
    }

    public void startActivityForProfile(ComponentName component, UserHandle user, Rect sourceBounds,
            Bundle opts) {
        mLauncherApps.startMainActivity(component, user, sourceBounds, opts);
    }
}
