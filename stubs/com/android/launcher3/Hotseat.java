/*
 * Stand-in for Launcher3's com.android.launcher3.Hotseat (Launcher3 is served by no registry): the dock at
 * the bottom of the home screen.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import projekt.launcher.R;
import renritra.GestureActions;

public class Hotseat extends FrameLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tap on the dock's search bar opens the search, as the google_search gesture does. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.search_container_hotseat).setOnClickListener(v -> GestureActions.openGoogleSearch());
    }
}
