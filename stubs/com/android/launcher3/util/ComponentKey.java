/*
 * Stand-in for Launcher3's com.android.launcher3.util.ComponentKey (Launcher3 is served by no registry):
 * an app's component together with the user profile it belongs to.
 */
package com.android.launcher3.util;

import android.content.ComponentName;
import android.os.UserHandle;

public class ComponentKey {

    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
    }
}
