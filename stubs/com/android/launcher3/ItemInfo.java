/*
 * Stand-in for Launcher3's com.android.launcher3.ItemInfo (Launcher3 is served by no registry): an item
 * the launcher shows.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

public class ItemInfo {

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_DEEP_SHORTCUT = 6;

    public int itemType;
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();
    /** Where the item sits: the desktop (-100), the hotseat (-101) or a folder's id. */
    public long container = NO_ID;

    public static final int NO_ID = -1;

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }
}
