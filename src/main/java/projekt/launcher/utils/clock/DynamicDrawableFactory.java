/*
 * Builds the drawable for a launcher item's icon. newIcon first looks up the shared IconsHandler
 * and the icon-cache entry for the activity that the item's intent resolves to. From that entry it
 * decides whether a custom icon overrides the pack, then picks an adaptive render, a pack clock or
 * the superclass default. createIconPackClock returns null whenever it does not apply, and newIcon
 * reads null as "try the next option". The clock factory and the adaptive renderer are created
 * once per factory and reused for every icon.
 */
package projekt.launcher.utils.clock;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.graphics.DrawableFactory;
import com.android.launcher3.graphics.LauncherIcons;

import java.util.Map;

import renritra.AdaptiveIconRenderer;
import renritra.IconsHandler;
import renritra.TimeZoneDrawableFactory;

/**
 * Picks for each item either an adaptive render, an icon pack's live clock, or the default icon
 * from the superclass.
 */
public class DynamicDrawableFactory extends DrawableFactory {

    /**
     * Combines the item's bitmap with a pack drawable and its clock metadata to produce the live
     * clock.
     */
    public final TimeZoneDrawableFactory packClockFactory;
    public final AdaptiveIconRenderer adaptiveRenderer;
    public final Context context;

    public DynamicDrawableFactory(Context context) {
        packClockFactory = new TimeZoneDrawableFactory(context);
        adaptiveRenderer = new AdaptiveIconRenderer(context);
        this.context = context;
    }

    @Override
    public FastBitmapDrawable newIcon(ItemInfoWithIcon info) {
        // The later steps resolve an activity from the intent, so an item without one goes
        // straight to the default.
        if (info == null || info.getIntent() == null) {
            return super.newIcon(info);
        }
        IconsHandler mIconsHandler = LauncherAppState.getInstance(context, false).mIconsHandler;
        Bitmap originalIcon = info.iconBitmap;
        IconCache.CacheEntry cacheEntry = LauncherAppState.getInstance(context, false).mIconCache.getCacheEntry(
                LauncherAppsCompat.getInstance(context).resolveActivity(info.getIntent(), info.user));
        // Counts as a custom icon only when the entry exists, is flagged hasCustomIcon, and has
        // both an icon name and a pack package name; a half-filled entry counts as no custom icon.
        boolean customIconPack = cacheEntry != null && cacheEntry.hasCustomIcon
                && cacheEntry.customIconName != null && cacheEntry.customIconPackPackageName != null;
        FastBitmapDrawable iconDrawable;
        // For AppInfo, the adaptive render needs all of these: the default icon pack, Oreo or
        // later, itemType 0, the adaptive target component, and the current user. Otherwise
        // the icon pack's clock is tried, then the default.
        if (info instanceof AppInfo) {
            // The pack names are compared without regard to case, so "Default" and "default" count
            // as the default pack.
            if (mIconsHandler.currentIconPack.equalsIgnoreCase(mIconsHandler.defaultIconPack) &&
                    Utilities.ATLEAST_OREO && info.itemType == ItemInfo.ITEM_TYPE_APPLICATION &&
                    AdaptiveIconRenderer.adaptiveComponent.equals(info.getTargetComponent())
                    && info.user.equals(Process.myUserHandle())) {
                iconDrawable = adaptiveRenderer.createAdaptiveIcon(originalIcon);
            } else {
                iconDrawable = createIconPackClock(info, customIconPack, mIconsHandler, null, originalIcon);
                if (iconDrawable == null) {
                    iconDrawable = super.newIcon(info);
                }
            }
        } else {
            // Other items try the icon pack's clock first, this time with the cache entry. The
            // adaptive render is used only if that returns null and no custom icon applies.
            iconDrawable = createIconPackClock(info, customIconPack, mIconsHandler, cacheEntry, originalIcon);
            if (iconDrawable == null) {
                if (!customIconPack && mIconsHandler.currentIconPack
                        .equalsIgnoreCase(mIconsHandler.defaultIconPack) && Utilities.ATLEAST_OREO
                        && info.itemType == ItemInfo.ITEM_TYPE_APPLICATION &&
                        AdaptiveIconRenderer.adaptiveComponent.equals(info.getTargetComponent()) &&
                        info.user.equals(Process.myUserHandle())) {
                    iconDrawable = adaptiveRenderer.createAdaptiveIcon(originalIcon);
                    // A mask item draws the adaptive result into a bitmap and then wraps it as a
                    // folder mask icon. The second argument is true only when container equals
                    // -100. The LauncherIcons helper is obtained in try-with-resources, so it is
                    // closed as soon as the new drawable is built.
                    if (info.isMask) {
                        try (LauncherIcons li = LauncherIcons.obtain(context)) {
                            iconDrawable = new FastBitmapDrawable(
                                    li.createFolderMaskIcon(
                                            li.createIconBitmap(iconDrawable, context),
                                            info.container == -100,
                                            info.showMaskIcon
                                    ),
                                    0
                            );
                        }
                    }
                } else {
                    // Reached both when a custom icon applies and when any adaptive condition
                    // fails.
                    iconDrawable = super.newIcon(info);
                }
            }
        }
        return iconDrawable;
    }

    public final FastBitmapDrawable createIconPackClock(ItemInfo info, boolean customIconPack,
                                                IconsHandler mIconsHandler, IconCache.CacheEntry cacheEntry, Bitmap originalIcon) {
        // Clocks are only considered on Oreo or later, for application items of the current user;
        // any other item gets null.
        if (Utilities.ATLEAST_OREO && info.itemType == ItemInfo.ITEM_TYPE_APPLICATION
                && info.user.equals(Process.myUserHandle())) {
            // A custom icon from the cache takes precedence, so no clock is drawn over it.
            if (customIconPack) {
                return null;
            }
            Map<String, String> componentToDrawableMap = mIconsHandler.componentToDrawableMap;
            Map<String, TimeZoneDrawableFactory.Metadata> clockMetadata = mIconsHandler.packMetadata;
            ComponentName componentName = info.getTargetComponent();
            if (componentName != null) {
                // The map is keyed by ComponentName.toString(), which has the form
                // "ComponentInfo{pkg/cls}", not by the flattened "pkg/cls" form.
                String drawableName = componentToDrawableMap.get(componentName.toString());
                // Only drawable names that carry clock metadata in the pack become clocks; a
                // mapped icon without metadata gives null here.
                if (clockMetadata.containsKey(drawableName)) {
                    Drawable packDrawable = mIconsHandler.loadIconDrawable(null, drawableName);
                    return packClockFactory.createDrawable(originalIcon, packDrawable, clockMetadata.get(drawableName));
                }
            }
        }
        return null;
    }
}
