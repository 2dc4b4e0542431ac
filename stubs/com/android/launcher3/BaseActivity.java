/*
 * Stand-in for Launcher3's com.android.launcher3.BaseActivity (Launcher3 is served by no registry).
 */
package com.android.launcher3;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

    protected DeviceProfile mDeviceProfile;
    private boolean mStarted;

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Nothing here hides a started launcher for an app-launch transition. */
    public boolean isForceInvisible() {
        return false;
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
