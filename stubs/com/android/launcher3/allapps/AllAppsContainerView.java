/*
 * Stand-in for Launcher3's com.android.launcher3.allapps.AllAppsContainerView (Launcher3 is served by no
 * registry): the app drawer, its search bar over the list of every app.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import projekt.launcher.R;
import renritra.QsbScrollListener;

public class AllAppsContainerView extends LinearLayout implements SearchUiManager {

    private AllAppsRecyclerView mAppsList;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The search bar follows the list's scrolling. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppsList = findViewById(R.id.apps_list_view);
        mAppsList.addOnScrollListener(new QsbScrollListener(findViewById(R.id.search_container_all_apps)));
    }

    public AllAppsRecyclerView getAppsList() {
        return mAppsList;
    }

    /** The drawer scrolls as its list does. */
    @Override
    public boolean canScrollVertically(int direction) {
        return mAppsList.canScrollVertically(direction);
    }

    /** This drawer searches itself, by taking the typed keys. */
    public SearchUiManager getSearchUiManager() {
        return this;
    }

    /** The drawer takes the focus, so typed keys reach it. */
    @Override
    public void startSearching() {
        setFocusableInTouchMode(true);
        requestFocus();
    }
}
