/*
 * Stand-in for Launcher3's com.android.launcher3.allapps.SearchUiManager (Launcher3 is served by no
 * registry): the app drawer's search.
 */
package com.android.launcher3.allapps;

public interface SearchUiManager {
    void startSearching();
}
