/*
 * Stand-in for Launcher3's com.android.launcher3.AppFilter (Launcher3 is served by no registry): decides
 * which launcher activities the app list shows. The class used is the one named by R.string.app_filter_class.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import projekt.launcher.R;

public class AppFilter {

    public static AppFilter newInstance(Context context) {
        String className = context.getString(R.string.app_filter_class);
        if (!TextUtils.isEmpty(className)) {
            try {
                return (AppFilter) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("AppFilter", "Bad app filter class " + className, e);
            }
        }
        return new AppFilter();
    }

    public boolean shouldShowApp(ComponentName app) {
        return true;
    }
}
