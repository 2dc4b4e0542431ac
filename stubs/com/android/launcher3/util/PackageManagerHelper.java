/*
 * Stand-in for Launcher3's com.android.launcher3.util.PackageManagerHelper (Launcher3 is served by no
 * registry): intents into the app store.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageManagerHelper {

    public static Intent getMarketSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_VIEW)
                .setData(new Uri.Builder().scheme("market").authority("search").appendQueryParameter("q", query).build())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
