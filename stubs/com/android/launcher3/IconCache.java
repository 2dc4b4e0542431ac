/*
 * Stand-in for Launcher3's com.android.launcher3.IconCache (Launcher3 is served by no registry): keeps the
 * title and the icon bitmap of each launcher activity, drawn once at the launcher's icon size.
 */
package com.android.launcher3;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import renritra.IconsHandler;

public class IconCache {

    public static class CacheEntry {
        public Bitmap icon;
        public CharSequence title;
        /** This fork: an icon chosen from an icon pack replaces the activity's own. */
        public boolean hasCustomIcon;
        public String customIconName;
        public String customIconPackPackageName;
    }

    private final Context mContext;
    private final int mIconBitmapSize;
    private final HashMap<String, CacheEntry> mCache = new HashMap<>();
    /** This fork: the user's title and icon-pack icon per item (component and user). */
    private final SQLiteDatabase mCustomDb;

    public IconCache(Context context, InvariantDeviceProfile inv) {
        mContext = context;
        mIconBitmapSize = inv.getDeviceProfile(context).iconSizePx;
        mCustomDb = context.openOrCreateDatabase("app_icons.db", Context.MODE_PRIVATE, null);
        mCustomDb.execSQL("CREATE TABLE IF NOT EXISTS custom_info (item TEXT PRIMARY KEY, titleAlias TEXT,"
                + " iconName TEXT, iconPackName TEXT)");
    }

    /** Forgets every icon and title, so the next load draws them again. */
    public synchronized void clear() {
        mCache.clear();
    }

    private static String itemKey(ItemInfo info) {
        return info.getTargetComponent().flattenToString() + "#" + info.user;
    }

    /**
     * Stores the item's title (fields bit 1) and icon-pack icon (bit 2); null clears them. The
     * cached entry is made again on the next load (reload != 0); the given icon is shown at once.
     */
    public synchronized void addCustomInfoToDataBase(int fields, int reload, android.graphics.drawable.Drawable icon,
            ItemInfo info, CharSequence title, String iconName, String iconPackName) {
        if ((fields & 1) != 0) {
            updateCustomInfo(info, "titleAlias", title == null ? null : title.toString());
        }
        if ((fields & 2) != 0) {
            updateCustomInfo(info, "iconName", iconName);
            updateCustomInfo(info, "iconPackName", iconPackName);
        }
        if (reload != 0) {
            mCache.remove(itemKey(info));
        }
        if ((fields & 2) != 0 && icon != null && info instanceof ItemInfoWithIcon) {
            ((ItemInfoWithIcon) info).iconBitmap = createIconBitmap(icon);
        }
    }

    /** Writes one column of the item's row (titleAlias, iconName or iconPackName). */
    public synchronized void updateCustomInfo(ItemInfo info, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("item", itemKey(info));
        mCustomDb.insertWithOnConflict("custom_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        values.clear();
        values.put(column, value);
        mCustomDb.update("custom_info", values, "item = ?", new String[] {itemKey(info)});
        mCustomDb.delete("custom_info", "titleAlias IS NULL AND iconName IS NULL AND iconPackName IS NULL", null);
    }

    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, LauncherActivityInfo activityInfo) {
        CacheEntry entry = getCacheEntry(activityInfo);
        info.title = entry.title;
        info.iconBitmap = entry.icon;
    }

    /** The activity's entry, made on first use; null for no activity. */
    public synchronized CacheEntry getCacheEntry(LauncherActivityInfo activityInfo) {
        if (activityInfo == null) {
            return null;
        }
        String key = activityInfo.getComponentName().flattenToString() + "#" + activityInfo.getUser();
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            entry.title = activityInfo.getLabel();
            Drawable icon = activityInfo.getIcon(mContext.getResources().getDisplayMetrics().densityDpi);
            // this fork: the chosen icon pack's drawable, where the pack has one for the activity
            IconsHandler iconsHandler = LauncherAppState.INSTANCE.mIconsHandler;
            String packIcon = iconsHandler.componentToDrawableMap.get(activityInfo.getComponentName().toString());
            Drawable packDrawable = packIcon == null ? null : iconsHandler.loadIconDrawable(null, packIcon);
            entry.icon = createIconBitmap(packDrawable != null ? packDrawable : icon != null ? icon
                    : mContext.getPackageManager().getDefaultActivityIcon());
            try (Cursor c = mCustomDb.query("custom_info", new String[] {"titleAlias", "iconName", "iconPackName"},
                    "item = ?", new String[] {key}, null, null, null)) {
                if (c.moveToFirst()) {
                    entry.title = c.isNull(0) ? entry.title : c.getString(0);
                    entry.customIconName = c.getString(1);
                    entry.customIconPackPackageName = c.getString(2);
                    Drawable custom = entry.customIconName == null ? null : LauncherAppState.INSTANCE.mIconsHandler
                            .loadIconDrawable(entry.customIconPackPackageName, entry.customIconName);
                    entry.hasCustomIcon = custom != null;
                    if (custom != null) {
                        entry.icon = createIconBitmap(custom);
                    }
                }
            }
            mCache.put(key, entry);
        }
        return entry;
    }

    private Bitmap createIconBitmap(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(mIconBitmapSize, mIconBitmapSize, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, mIconBitmapSize, mIconBitmapSize);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
