/*
 * Stand-in for Launcher3's com.android.launcher3.IconCache (Launcher3 is served by no registry): keeps the
 * title and the icon bitmap of each launcher activity, drawn once at the launcher's icon size.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconCache {

    public static class CacheEntry {
        public Bitmap icon;
        public CharSequence title;
    }

    private final Context mContext;
    private final int mIconBitmapSize;
    private final HashMap<String, CacheEntry> mCache = new HashMap<>();

    public IconCache(Context context, InvariantDeviceProfile inv) {
        mContext = context;
        mIconBitmapSize = inv.getDeviceProfile(context).iconSizePx;
    }

    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, LauncherActivityInfo activityInfo) {
        String key = activityInfo.getComponentName().flattenToString() + "#" + activityInfo.getUser();
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            entry.title = activityInfo.getLabel();
            Drawable icon = activityInfo.getIcon(mContext.getResources().getDisplayMetrics().densityDpi);
            entry.icon = createIconBitmap(icon != null ? icon
                    : mContext.getPackageManager().getDefaultActivityIcon());
            mCache.put(key, entry);
        }
        info.title = entry.title;
        info.iconBitmap = entry.icon;
    }

    /** Forgets every icon and title, so the next load draws them again. */
    public synchronized void clear() {
        mCache.clear();
    }

    private Bitmap createIconBitmap(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, mIconBitmapSize, mIconBitmapSize);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
