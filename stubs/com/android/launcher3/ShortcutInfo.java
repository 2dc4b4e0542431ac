/*
 * Stand-in for Launcher3's com.android.launcher3.ShortcutInfo (Launcher3 is served by no registry): an
 * app placed somewhere, here in a drawer tab, with the component it starts.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class ShortcutInfo extends ItemInfoWithIcon {

    public Intent intent;
    /** The fork's flattened (short) component name of a drawer tab's app. */
    public String componentName;
    /** True for an app that sits in a drawer tab. */
    public boolean isDrawerFolder;
    /** This fork: the icon and title before the user changed them, and the icon-pack icon chosen. */
    public Bitmap originalIcon;
    public CharSequence originalTitle;
    public String iconName;
    public String iconPackPackageName;

    public ShortcutInfo() {
    }

    public ShortcutInfo(AppInfo info) {
        title = info.title;
        user = info.user;
        iconBitmap = info.iconBitmap;
        itemType = info.itemType;
        intent = new Intent(info.intent);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    /** Stores one column (titleAlias, iconName, iconPackName) of this item's customisation. */
    public void updateDatabase(String value, String column) {
        LauncherAppState.INSTANCE.mIconCache.updateCustomInfo(this, column, value);
    }

    /** The given icon, or (null) the original one again. */
    public void setIcon(Context context, Bitmap icon) {
        iconBitmap = icon != null ? icon : originalIcon;
    }
}
