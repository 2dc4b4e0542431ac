/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherExterns (Launcher3 is served by no registry):
 * what the launcher offers to the code that extends it.
 */
package com.android.launcher3;

import android.content.SharedPreferences;

public interface LauncherExterns {

    boolean setLauncherCallbacks(LauncherCallbacks callbacks);

    SharedPreferences getSharedPrefs();
}
