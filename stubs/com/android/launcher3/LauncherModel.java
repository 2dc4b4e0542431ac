/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherModel (Launcher3 is served by no registry): lists
 * the launcher activities of every user profile through LauncherApps, keeps those the AppFilter shows,
 * and binds them to the running launcher.
 */
package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;
import android.os.HandlerThread;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherModel {

    /** The loader's background thread, started with the class. */
    public static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }

    private final LauncherAppState mApp;
    private final AppFilter mAppFilter;
    /** The apps of all profiles, sorted by title. */
    private final List<AppInfo> mAllApps = new ArrayList<>();

    LauncherModel(LauncherAppState app, AppFilter appFilter) {
        mApp = app;
        mAppFilter = appFilter;
    }

    /** Loads the apps of every profile and binds them. */
    public void startLoader() {
        mAllApps.clear();
        for (UserHandle user : UserManagerCompat.getInstance(mApp.mContext).getUserProfiles()) {
            addApps(user);
        }
        bindAllApps();
    }

    /** Loads the apps of one profile again, e.g. after the hidden set changed, and binds them. */
    public void onPackagesReload(UserHandle user) {
        mAllApps.removeIf(app -> user.equals(app.user));
        addApps(user);
        bindAllApps();
    }

    private void addApps(UserHandle user) {
        for (LauncherActivityInfo info
                : LauncherAppsCompat.getInstance(mApp.mContext).getActivityList(null, user)) {
            if (mAppFilter.shouldShowApp(info.getComponentName())) {
                AppInfo app = new AppInfo(info);
                mApp.mIconCache.getTitleAndIcon(app, info);
                mAllApps.add(app);
            }
        }
    }

    private void bindAllApps() {
        Collections.sort(mAllApps, (a, b) -> a.title.toString().compareToIgnoreCase(b.title.toString()));
        if (mApp.mLauncher != null) {
            mApp.mLauncher.bindAllApplications(new ArrayList<>(mAllApps));
        }
    }
}
