/*
 * Stand-in for Launcher3's com.android.launcher3.Launcher (Launcher3 is served by no registry): the home
 * activity. Its layout `launcher` holds the wallpaper view `launcher_bg` and the drag layer with the
 * workspace, the hotseat and the app drawer; the model binds the apps to it.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.touch.AllAppsSwipeController;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.android.launcher3.views.OptionsPopupView;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import projekt.launcher.R;
import renritra.BaseScrimView;

public class Launcher extends BaseActivity implements LauncherExterns {

    private LauncherAppState mApp;
    private LauncherStateManager mStateManager;
    private SharedPreferences mSharedPrefs;
    private LauncherCallbacks mLauncherCallbacks;

    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private AllAppsContainerView mAppsView;
    private BaseScrimView mScrimView;
    private ActionMode mCurrentActionMode;

    /** The wallpaper offsets last set (0..1; one page: centred), and the screenshot flag. */
    private float mLastWallpaperOffsetX = 0.5f, mLastWallpaperOffsetY = 0.5f;
    private boolean mIsTakingScreenshot;

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = LauncherAppState.getInstance(this, false);
        mApp.mLauncher = this;
        mDeviceProfile = mApp.mInvariantDeviceProfile.getDeviceProfile(this);
        mSharedPrefs = Utilities.getPrefs(this);
        mStateManager = new LauncherStateManager(this);

        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        mScrimView = findViewById(R.id.scrim_view);
        mScrimView.setInsets(mDeviceProfile.mInsets);
        mHotseat.getLayoutParams().height = mDeviceProfile.hotseatBarSizePx;
        mDragLayer.setup(createTouchControllers());
        // a long press on the home screen shows its options (wallpapers, settings)
        mWorkspace.setOnLongClickListener(v -> {
            // The options open at the workspace's centre. Launcher3 opens them at the point that
            // was touched.
            OptionsPopupView.showDefaultOptions(this, v.getWidth() / 2f, v.getHeight() / 2f);
            return true;
        });

        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onCreate(savedInstanceState);
        }
        mApp.mModel.startLoader();
    }

    /** The drag layer's controllers, in the order they are offered a touch. */
    protected TouchController[] createTouchControllers() {
        return new TouchController[] {new AllAppsSwipeController(this)};
    }

    /** Shows the apps: the first page of them on the workspace, all of them in the app drawer. */
    public void bindAllApplications(List<AppInfo> apps) {
        InvariantDeviceProfile inv = mDeviceProfile.inv;
        // Unlike Launcher3, whose workspace shows the items saved in its database, this stub fills
        // the workspace with the first numColumns × numRows apps. For example, a 4×5 grid gets 20
        // of them, and bindIcons rebuilds the grid on each call.
        bindIcons(mWorkspace, apps.subList(0, Math.min(apps.size(), inv.numColumns * inv.numRows)));
        mAppsView.getAppsList().setApps(apps);
    }

    private void bindIcons(GridLayout grid, List<AppInfo> apps) {
        grid.removeAllViews();
        grid.setColumnCount(mDeviceProfile.inv.numColumns);
        for (AppInfo app : apps) {
            BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.app_icon, grid, false);
            bindIcon(icon, app);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = mDeviceProfile.widthPx / mDeviceProfile.inv.numColumns;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            grid.addView(icon, lp);
        }
    }

    /** Shows an app on an icon: a tap starts the app, a long press opens its popup. */
    public void bindIcon(BubbleTextView icon, AppInfo app) {
        icon.applyFromApplicationInfo(app);
        icon.setOnClickListener(v -> startActivitySafely(v, app));
        icon.setOnLongClickListener(v -> showAppPopup(v, app));
    }

    /** The long-press popup of an app: its items open this fork's App info and Edit sheets. */
    private boolean showAppPopup(View icon, AppInfo app) {
        // On a long press, Launcher3 starts a drag and shows its arrow popup with shortcuts. This
        // stub instead shows a plain PopupMenu holding just the two sheet items.
        PopupMenu popup = new PopupMenu(this, icon);
        // each item's id is the layout of its sheet
        popup.getMenu().add(0, R.layout.app_info_bottom_sheet, 0, R.string.app_info_drop_target_label);
        popup.getMenu().add(0, R.layout.edit_bottom_sheet, 1, R.string.edit_drop_target_label);
        popup.setOnMenuItemClickListener(item -> {
            WidgetsBottomSheet sheet = (WidgetsBottomSheet) getLayoutInflater()
                    .inflate(item.getItemId(), mDragLayer, false);
            sheet.populateAndShow(app);
            return true;
        });
        popup.show();
        return true;
    }

    public boolean startActivitySafely(View v, AppInfo app) {
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        try {
            if (Process.myUserHandle().equals(app.user)) {
                Intent intent = new Intent(app.getIntent());
                intent.setSourceBounds(bounds);
                startActivity(intent);
            } else {
                LauncherAppsCompat.getInstance(this)
                        .startActivityForProfile(app.componentName, app.user, bounds, null);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public float getLastWallpaperOffsetX() {
        return mLastWallpaperOffsetX;
    }

    public float getLastWallpaperOffsetY() {
        return mLastWallpaperOffsetY;
    }

    /** While set, the drawn launcher is a backup's screenshot. */
    public void setIsTakingScreenshot(boolean isTakingScreenshot) {
        mIsTakingScreenshot = isTakingScreenshot;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mCurrentActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mCurrentActionMode = null;
    }

    /** Ends a text-selection action mode that a home-screen gesture should not leave open. */
    public boolean finishAutoCancelActionMode() {
        if (mCurrentActionMode == null) return false;
        mCurrentActionMode.finish();
        return true;
    }

    public LauncherStateManager getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    public BaseScrimView getScrimView() {
        return mScrimView;
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

    @Override
    public boolean setLauncherCallbacks(LauncherCallbacks callbacks) {
        mLauncherCallbacks = callbacks;
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The home screen stays: back closes the open floating view, sheet or app drawer and does nothing else. */
    @Override
    public void onBackPressed() {
        if (mLauncherCallbacks != null && mLauncherCallbacks.handleBackPressed()) {
            return;
        }
        AbstractFloatingView floatingView = AbstractFloatingView.getOpenView(this, AbstractFloatingView.TYPE_ALL);
        if (floatingView != null) {
            floatingView.close(true);
            return;
        }
        WidgetsBottomSheet sheet = WidgetsBottomSheet.getOpenView(this);
        if (sheet != null) {
            sheet.close(true);
            return;
        }
        if (isInState(LauncherState.ALL_APPS)) {
            mStateManager.goToState(LauncherState.NORMAL);
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.dump(prefix, fd, writer, args);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApp.mLauncher == this) {
            mApp.mLauncher = null;
        }
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onDestroy();
        }
    }
}
