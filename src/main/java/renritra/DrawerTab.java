package renritra;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;

/**
 * A tab of the app drawer: its title and the apps in it.
 */
public class DrawerTab {
    public CharSequence title;
    public ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /** Puts the item at rank; animate is for a shown folder, which a tab never is. */
    public void add(ShortcutInfo item, int rank, boolean animate) {
        contents.add(Math.min(rank, contents.size()), item);
    }
}
