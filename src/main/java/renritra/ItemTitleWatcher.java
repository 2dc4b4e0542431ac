/*
 * Keeps an item's title in step with the edit sheet's text field, saving on every edit rather than
 * when the sheet closes. Shortcuts get the title written to the item and to its titleAlias column.
 * Apps get a custom icon cache entry that carries the current icon drawable with the new title.
 * Each save marks the sheet as changed.
 */
package renritra;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.launcher3.IconCache;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import projekt.launcher.views.EditBottomSheet;

/**
 * Stores the title typed in the edit sheet as the item's title: a shortcut's title alias, or the
 * app's custom title; closing the sheet then refreshes the icons.
 */
public class ItemTitleWatcher implements TextWatcher {
    public final EditBottomSheet sheet;
    public final boolean isShortcut;
    public final ItemInfo item;
    public final IconCache iconCache;
    public final ImageView appIcon;
    public final EditText title;

    public ItemTitleWatcher(EditBottomSheet sheet, boolean isShortcut, ItemInfo item, IconCache iconCache,
                             ImageView appIcon, EditText title) {
        this.sheet = sheet;
        this.isShortcut = isShortcut;
        this.item = item;
        this.iconCache = iconCache;
        this.appIcon = appIcon;
        this.title = title;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The cast relies on isShortcut being true only for ShortcutInfo items.
        if (isShortcut) {
            ((ShortcutInfo) item).title = text;
            ((ShortcutInfo) item).updateDatabase(text, "titleAlias");
        } else {
            // The icon view's current drawable is passed so that the stored entry keeps whatever
            // icon the sheet shows.
            iconCache.addCustomInfoToDataBase(1, 1, appIcon.getDrawable(), item, text, null, null);
        }
        EditBottomSheet.markIconChanged(sheet);
    }
}
