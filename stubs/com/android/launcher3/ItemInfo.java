/*
 * Stand-in for Launcher3's com.android.launcher3.ItemInfo (Launcher3 is served by no registry): an item
 * the launcher shows.
 */
package com.android.launcher3;

import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

public class ItemInfo {

    public static final int ITEM_TYPE_APPLICATION = 0;

    public int itemType;
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    public Intent getIntent() {
        return null;
    }
}
