/*
 * Stand-in for Launcher3's com.android.launcher3.graphics.DrawableFactory (Launcher3 is served by no
 * registry): makes the drawable of each icon. The class used is the one named by
 * R.string.drawable_factory_class, made once with its (Context) constructor.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfoWithIcon;

import projekt.launcher.R;

public class DrawableFactory {

    private static DrawableFactory sInstance;
    private static Context sContext;

    /** One factory per application (a new one when the process starts a new application). */
    public static synchronized DrawableFactory get(Context context) {
        if (sInstance == null || sContext != context.getApplicationContext()) {
            sInstance = null;
            sContext = context.getApplicationContext();
            String className = context.getString(R.string.drawable_factory_class);
            if (!TextUtils.isEmpty(className)) {
                try {
                    sInstance = (DrawableFactory) Class.forName(className).getConstructor(Context.class)
                            .newInstance(sContext);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.e("DrawableFactory", "Bad drawable factory class " + className, e);
                }
            }
            if (sInstance == null) {
                sInstance = new DrawableFactory();
            }
        }
        return sInstance;
    }

    public FastBitmapDrawable newIcon(ItemInfoWithIcon info) {
        return new FastBitmapDrawable(info.iconBitmap, 0);
    }
}
