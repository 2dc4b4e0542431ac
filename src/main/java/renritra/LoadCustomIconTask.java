package renritra;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;

import java.lang.ref.WeakReference;

import projekt.launcher.views.EditBottomSheet;

/**
 * Loads the item's current icon (its own, or the icon-pack icon the user chose) for the edit sheet
 * off the main thread; the icon and the reset row show once it is there.
 */
public class LoadCustomIconTask extends AsyncTask<Void, Void, Drawable> {
    public final WeakReference<EditBottomSheet> sheetRef;
    public final View loading;
    public final View reset;
    public final IconCache iconCache;
    public final ItemInfo item;
    public final ImageView imageView;

    public LoadCustomIconTask(EditBottomSheet sheet, View loading, View reset, IconCache iconCache, ItemInfo item,
                              ImageView imageView) {
        this.sheetRef = new WeakReference<>(sheet);
        this.loading = loading;
        this.reset = reset;
        this.iconCache = iconCache;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        return IconLoadTask.loadIcon(imageView, iconCache, item);
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        EditBottomSheet sheet = sheetRef.get();
        if (sheet != null && sheet.isOpen()) {
            imageView.setImageDrawable(icon);
            imageView.setVisibility(View.VISIBLE);
            reset.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }
}
