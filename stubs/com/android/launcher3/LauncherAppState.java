/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherAppState (Launcher3 is served by no registry):
 * the process-wide launcher state. In this fork INSTANCE is a plain field, null until the state is made.
 */
package com.android.launcher3;

import android.content.Context;

import renritra.IconsHandler;

public class LauncherAppState {

    public static LauncherAppState INSTANCE;

    public final Context mContext;
    public final InvariantDeviceProfile mInvariantDeviceProfile;
    public final IconCache mIconCache;
    public final LauncherModel mModel;
    public final IconsHandler mIconsHandler;
    public final LauncherProvider mLauncherProvider;
    /** The running launcher activity; set in its onCreate, cleared in its onDestroy. */
    public Launcher mLauncher;

    /** Makes the state from the application context on first use; every caller passes false. */
    public static LauncherAppState getInstance(Context context, boolean unused) {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context, mInvariantDeviceProfile);
        mIconsHandler = new IconsHandler(context);
        mModel = new LauncherModel(this, AppFilter.newInstance(context));
        mLauncherProvider = new LauncherProvider(context);
    }
}
