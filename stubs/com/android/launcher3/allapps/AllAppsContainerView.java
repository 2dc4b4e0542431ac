/*
 * Stand-in for Launcher3's com.android.launcher3.allapps.AllAppsContainerView (Launcher3 is served by no
 * registry): the app drawer, a scrolling grid of every app.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AllAppsContainerView extends ScrollView implements SearchUiManager {

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This drawer has no search bar: it searches itself, by taking the typed keys. */
    public SearchUiManager getSearchUiManager() {
        return this;
    }

    /** Without a search bar, the drawer takes the focus, so typed keys reach it. */
    @Override
    public void startSearching() {
        setFocusableInTouchMode(true);
        requestFocus();
    }
}
