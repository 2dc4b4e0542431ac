/*
 * Fetches an icon for the app info sheet on a background thread. Back on the main thread, it shows
 * the icon in place of the loading view, but only if the sheet is still open. loadIcon is static
 * so the edit sheet's icon task reuses the same lookup.
 */
package renritra;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.graphics.DrawableFactory;

import java.lang.ref.WeakReference;

import projekt.launcher.views.AppInfoBottomSheet;

/**
 * Loads the item's icon for the app info sheet off the main thread; the spinner shows until then.
 */
public class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
    /**
     * Weak, so a pending task does not keep a closed sheet alive; onPostExecute then finds null
     * and does nothing.
     */
    public final WeakReference<AppInfoBottomSheet> sheetRef;
    public final View loading;
    public final IconCache iconCache;
    public final ItemInfo item;
    public final ImageView imageView;

    public IconLoadTask(AppInfoBottomSheet sheet, View loading, IconCache iconCache, ItemInfo item, ImageView imageView) {
        this.sheetRef = new WeakReference<>(sheet);
        this.loading = loading;
        this.iconCache = iconCache;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        return loadIcon(imageView, iconCache, item);
    }

    /** The item's own icon as the launcher draws it, else its activity's icon from the cache. */
    static Drawable loadIcon(View view, IconCache iconCache, ItemInfo item) {
        // Items carrying their own bitmap are drawn from it; the others fall back to resolving
        // their intent's activity for the item's user.
        if (item instanceof ItemInfoWithIcon && ((ItemInfoWithIcon) item).iconBitmap != null) {
            return DrawableFactory.get(view.getContext()).newIcon((ItemInfoWithIcon) item);
        }
        IconCache.CacheEntry entry = iconCache.getCacheEntry(LauncherAppsCompat.getInstance(view.getContext())
                .resolveActivity(item.getIntent(), item.user));
        // No cache entry means the package manager's default activity icon is shown instead.
        return entry != null ? new BitmapDrawable(view.getResources(), entry.icon)
                : view.getContext().getPackageManager().getDefaultActivityIcon();
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        AppInfoBottomSheet sheet = sheetRef.get();
        // A sheet closed while loading leaves its views untouched.
        if (sheet != null && sheet.isOpen()) {
            imageView.setImageDrawable(icon);
            imageView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }
}
