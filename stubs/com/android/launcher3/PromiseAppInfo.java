/*
 * Stand-in for Launcher3's com.android.launcher3.PromiseAppInfo (Launcher3 is served by no registry): an
 * app that is still being installed; its store page stands in for its details.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.net.Uri;

public class PromiseAppInfo extends AppInfo {

    public PromiseAppInfo(LauncherActivityInfo info) {
        super(info);
    }

    public Intent getMarketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + componentName.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
