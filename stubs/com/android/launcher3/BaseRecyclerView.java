/*
 * Stand-in for Launcher3's com.android.launcher3.BaseRecyclerView (Launcher3 is served by no registry):
 * a RecyclerView that knows how far its content is scrolled.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scroll offset of the content's top, in pixels. */
    public abstract int getCurrentScrollY();
}
