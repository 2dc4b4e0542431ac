/*
 * Stand-in for Launcher3's com.android.launcher3.BaseActivity (Launcher3 is served by no registry).
 */
package com.android.launcher3;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

    protected DeviceProfile mDeviceProfile;

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
