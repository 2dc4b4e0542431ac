/*
 * Stand-in for Launcher3's com.android.launcher3.AppInfo (Launcher3 is served by no registry): an app in
 * the app list, made from its launcher activity.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

public class AppInfo extends ItemInfoWithIcon {

    public ComponentName componentName;
    public Intent intent;

    public AppInfo(LauncherActivityInfo info) {
        componentName = info.getComponentName();
        user = info.getUser();
        itemType = ITEM_TYPE_APPLICATION;
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public AppInfo(Context context, LauncherActivityInfo info, UserHandle user) {
        this(info);
        this.user = user;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
