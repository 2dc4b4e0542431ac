/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherStateManager (Launcher3 is served by no
 * registry): moves the launcher between its states by showing the views of the new state.
 */
package com.android.launcher3;

import android.view.View;

import java.util.ArrayList;

import projekt.launcher.R;
import projekt.launcher.views.CustomScrimView;

public class LauncherStateManager {

    private final Launcher mLauncher;
    private LauncherState mState = LauncherState.NORMAL;
    private final ArrayList<StateListener> mListeners = new ArrayList<>();

    /** Told when the launcher starts to move to another state. */
    public interface StateListener {
        void onStateTransitionStart(LauncherState toState);
    }

    public void addStateListener(StateListener listener) {
        mListeners.add(listener);
    }

    public LauncherStateManager(Launcher launcher) {
        mLauncher = launcher;
    }

    public LauncherState getState() {
        return mState;
    }

    /** No animation here: the state is set at once, then onDone runs. */
    public void goToState(LauncherState state, boolean animate, Runnable onDone) {
        goToState(state);
        onDone.run();
    }

    public void goToState(LauncherState state) {
        mState = state;
        boolean allApps = state == LauncherState.ALL_APPS;
        // closed, the drawer keeps its layout, as Launcher3's drawer below the screen does
        mLauncher.getAppsView().setVisibility(allApps ? View.VISIBLE : View.INVISIBLE);
        mLauncher.getWorkspace().setVisibility(allApps ? View.INVISIBLE : View.VISIBLE);
        // the smartspace sits on the workspace's first page
        mLauncher.findViewById(R.id.search_container_workspace).setVisibility(allApps ? View.INVISIBLE : View.VISIBLE);
        mLauncher.getHotseat().setVisibility(allApps ? View.INVISIBLE : View.VISIBLE);
        mLauncher.getScrimView().setProgress(allApps ? 0 : 1);
        // the bottom glow rises with the drawer: 1 open
        ((CustomScrimView) mLauncher.getScrimView()).setGlowProgress(allApps ? 1 : 0);
        for (StateListener listener : mListeners) {
            listener.onStateTransitionStart(state);
        }
    }
}
