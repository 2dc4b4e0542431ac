/*
 * Stand-in for Launcher3's com.android.launcher3.ShortcutInfo (Launcher3 is served by no registry): an
 * app placed somewhere, here in a drawer tab, with the component it starts.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;

public class ShortcutInfo extends ItemInfoWithIcon {

    public Intent intent;
    /** The fork's flattened (short) component name of a drawer tab's app. */
    public String componentName;
    /** True for an app that sits in a drawer tab. */
    public boolean isDrawerFolder;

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
}
