/*
 * Builds the abstract base for settings screens that show a strip of sample app icons above their
 * preference list. onCreateView inflates the strip, sizes it from the device profile, gives it a
 * wallpaper background and starts a background task that loads the launcher's apps into appList.
 * When loading ends, randomizeIcons shows four shuffled apps. Preference changes and onResume call
 * updatePreview, which restyles or rebuilds the icons. The style comes from whichever of four
 * apply methods has a tag equal to extendingClass. The action bar's elevation is moved onto the
 * strip while the view exists and is restored on pause and on view destruction.
 */
package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * Contains methods and variables shared between the different {@link PreferenceFragmentCompat}s
 * that have something to do with previewing icons (ex. {@link IconStyler})
 */
public abstract class IconPreviewFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each tag is a plain class simple name. extendingClass is compared with these four in
     * randomizeIcons and updatePreview to pick the style method. A value that matches none of
     * them, including the default empty string, leaves icons unstyled.
     */
    public static final String dockStyleTag = DockIconStyler.class.getSimpleName();
    public static final String iconStyleTag = IconStyler.class.getSimpleName();
    public static final String workspaceStyleTag = WorkspaceIconStyler.class.getSimpleName();
    public static final String folderStyleTag = FolderIconographyFragment.class.getSimpleName();

    /**
     * Set in onCreateView. It is read later by createPreviewIcon, applyFolderIconStyle and,
     * through contextOf, by the app-loading task, so none of these work before the view is
     * created.
     */
    public Context context;

    /**
     * Holds the inner icon row found by id inside the inflated preview, not the inflated root.
     * randomizeIcons adds and removes its children.
     */
    public LinearLayout previewContainer;
    /**
     * previewElevation keeps the action bar's elevation from onCreateView so onPause and
     * onDestroyView can put it back. It stays 0 if there was no action bar. previewScale is the
     * float read from config_iconPreviewCellHeightScaleFactor and scales both the strip height and
     * each icon's width.
     */
    public float previewElevation, previewScale;
    /**
     * Added to the scaled cell height both in onCreateView and in updatePreview, so the wallpaper
     * background has the same height in both places.
     */
    public int iconBottomPadding;
    /**
     * Read once at construction. The same instance is used for the listener registration and for
     * every style lookup.
     */
    public final SharedPreferences prefs = LauncherApplication.getPrefs();
    // A way of differentiating between the various type of classes that extend this one since
    // they all have different ways they want their preview to look
    public String extendingClass = "";
    /**
     * LoadIconAsyncTask loads the apps on a background thread and fills this list on the main
     * thread. randomizeIcons shuffles it and reads its first four entries.
     */
    public List<AppInfo> appList = new ArrayList<>();

    /**
     * Adds no preferences of its own.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is checked first, so without it extendingClass keeps its initial empty string. A
        // stored null is tolerated later by the null checks before each tag comparison.
        if (savedInstanceState != null && savedInstanceState.containsKey("bundle_extending_class")) {
            extendingClass = savedInstanceState.getString("bundle_extending_class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        // The cast requires the host activity to be SettingsActivity. The bar's elevation is saved
        // and set to 0, and the same value is then given to the preview, so the shadow appears
        // under the preview instead of under the bar.
        ActionBar ab = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            previewElevation = ab.getElevation();
            ab.setElevation(0);
        }

        Resources res = getResources();
        TypedValue out = new TypedValue();
        // The true argument resolves references. getFloat needs the resource to be stored as a
        // float value.
        getResources().getValue(R.dimen.config_iconPreviewCellHeightScaleFactor, out, true);
        previewScale = out.getFloat();

        // Inflated without a parent so it can be inserted by hand at index 0 of the preference
        // list's view group further down.
        View previewContainer = inflater.inflate(R.layout.icon_preview_container, null, false);
        TextView previewText = previewContainer.findViewById(R.id.icon_preview_text);
        ImageView refreshIcons = previewContainer.findViewById(R.id.icon_randomize_icon);
        // Tapping the refresh image reshuffles the shown apps.
        refreshIcons.setOnClickListener(v -> randomizeIcons());

        // The local root and this field share a name. Elevation, size, wallpaper and progress bar
        // belong to the root, while icons go into this inner row.
        this.previewContainer = previewContainer.findViewById(R.id.icon_preview_container);

        // Color the elements according to the text color of the icons
        int textColor = resolveTextColor(res);
        previewText.setTextColor(textColor);
        refreshIcons.setColorFilter(textColor);

        previewContainer.setElevation(previewElevation);

        // The superclass builds the preference list. Its root is cast to ViewGroup so the preview
        // can be put in front of the list.
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Retrieve preview height for usage in the background
        DeviceProfile profile = LauncherAppState.INSTANCE
                .mInvariantDeviceProfile.getDeviceProfile(context);
        // The cast truncates. For example, a cell height of 200 px and a scale of 1.5 give 300 px,
        // and with 24 px padding the strip becomes 324 px tall.
        int previewHeight = (int) ((profile.previewCellHeightPx) * previewScale);
        iconBottomPadding = res.getDimensionPixelSize(R.dimen.icon_preview_padding_bottom);
        previewContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, previewHeight + iconBottomPadding));

        // Show the wallpaper background with the same height as the preview container
        new WallpaperUtils.LoadWallpaperAsyncTask(
                previewContainer,
                null,
                previewHeight + iconBottomPadding).execute();

        // The progress bar is hidden once loading ends. The loaded list is then shown through
        // randomizeIcons. A view made again loads the apps again, into an emptied list.
        appList.clear();
        // The progress bar is looked up in the inflated root. The task keeps only weak references
        // to it and to this fragment.
        new LoadIconAsyncTask(previewContainer.findViewById(R.id.progress_bar),
                this, appList).execute();

        // Registered with each new view, since onDestroyView unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // If the superclass gave no view group, the preview is never attached and null is
        // returned, although both background tasks have already started.
        if (parent != null) {
            parent.addView(previewContainer, 0);
        }

        return parent;
    }

    @Override
    public void onPause() {
        ActionBar ab = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            // Puts back the elevation saved in onCreateView. onResume does not zero it again.
            ab.setElevation(previewElevation);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the background and rebuilds every icon, so changes made while paused show up.
        // Before loading finishes, the row holds no icons and only the background changes.
        updatePreview(true, true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys not listed here are ignored. The first group changes sizes, label text or colors
        // and restyles the existing icons in place.
        switch (key) {
            case "pref_custom_dock_icon_size":
            case "pref_enable_dock_icon_text":
            case "pref_custom_dock_icon_text_size":
            case "pref_custom_dock_icon_text_color_toggle":
            case "pref_custom_dock_icon_text_color":
            case "pref_custom_icon_size":
            case "pref_custom_icon_text_color_toggle":
            case "pref_custom_icon_text_color":
            case "pref_custom_icon_text_size":
            case "pref_enable_app_drawer_label_label":
            case "pref_custom_workspace_icon_text_color_toggle":
            case "pref_custom_workspace_icon_text_color":
            case "pref_custom_workspace_icon_text_size":
            case "pref_custom_workspace_icon_size":
            case "pref_enable_workspace_icon_text":
            case "pref_enable_icon_multiple_lines":
            case "pref_enable_icon_multiple_lines_workspace":
            case "pref_custom_folder_icon_text_size":
            case "pref_enable_folder_icon_text":
            case "pref_custom_folder_icon_size":
            case "pref_custom_folder_icon_text_color":
            case "pref_custom_folder_icon_text_color_toggle":
                updatePreview(false, false);
                break;
            // These are the master toggles. When a toggle is off, each style method only resets
            // the text color and returns, leaving earlier size, label and line settings on the
            // view. The icons are therefore rebuilt from fresh views so those settings are
            // dropped.
            case "pref_enable_custom_dock_icon_text_color":
            case "pref_enable_custom_workspace_icon_text_color":
            case "pref_enable_custom_icon_text_color":
            case "pref_enable_custom_folder_tweaks":
                updatePreview(false, true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so only a live view receives preference
        // callbacks.
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        ActionBar ab = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            // Restores the bar elevation as onPause does.
            ab.setElevation(previewElevation);
        }

        super.onDestroyView();
    }

    /**
     * Randomly shuffle the icons in this preview's container.
     */
    public final void randomizeIcons() {
        // appList stays empty until LoadIconAsyncTask has loaded it, and then nothing is shown.
        // After shuffling, the first four apps are shown, so a loaded appList must hold at least
        // four entries.
        if (appList.isEmpty()) return;
        // Shuffles in place, so each call shows a different first four and the stored order
        // changes for good.
        Collections.shuffle(appList);
        IconsHandler iconsHandler = LauncherAppState.INSTANCE.mIconsHandler;
        // Counted once before the loop. When icons already exist, child i must exist for each i
        // from 0 to 3, because the old icon at that index is faded out.
        int previewCount = previewContainer.getChildCount();

        // Set a new icon for the preview icons
        for (int i = 0; i < 4; i++) {
            final AppInfo previewApp = appList.get(i);
            final BubbleTextView previewIcon = createPreviewIcon();
            // Starts transparent so the fade-in below has something to animate.
            previewIcon.setAlpha(0);

            //Update app info for custom icons
            if (previewApp.iconBitmap == null) {
                // Fills a missing bitmap from the icons handler and keeps it on the AppInfo, so
                // later shuffles reuse it.
                previewApp.iconBitmap = IconsHandler.toBitmap(
                        iconsHandler.getIcon(previewApp.componentName));
            }

            previewIcon.applyFromApplicationInfo(previewApp);
            // Tapping any preview icon also reshuffles.
            previewIcon.setOnClickListener(v -> randomizeIcons());

            if (extendingClass != null) {
                if (dockStyleTag.equals(extendingClass)) {
                    applyDockIconStyle(previewIcon);
                } else if (iconStyleTag.equals(extendingClass)) {
                    applyCustomIconStyle(previewIcon);
                } else if (workspaceStyleTag.equals(extendingClass)) {
                    applyWorkspaceIconStyle(previewIcon);
                } else if (folderStyleTag.equals(extendingClass)) {
                    applyFolderIconStyle(previewIcon);
                }
            }

            ViewPropertyAnimator animator;

            if (previewCount > 0) {
                // All four old icons are read by index before any is removed, because removal
                // happens only in the end action 250 ms later. Each new icon is then appended and
                // faded in over another 250 ms, so a swap takes about half a second.
                final View oldIcon = previewContainer.getChildAt(i);
                animator = oldIcon.animate()
                        .alpha(0).setDuration(250)
                        .withEndAction(() -> {
                            previewContainer.removeView(oldIcon);
                            previewContainer.addView(previewIcon);
                            previewIcon.animate().alpha(1).setDuration(250).start();
                        });
            } else {
                // First fill: with no children yet, each icon is appended at once and faded in.
                previewContainer.addView(previewIcon);
                animator = previewIcon.animate().alpha(1).setDuration(250);
            }

            animator.start();
        }
    }

    /**
     * Create a preview icon as we'd see it in the workspace
     */
    public final BubbleTextView createPreviewIcon() {
        LauncherAppState launcherState = LauncherAppState.INSTANCE;
        DeviceProfile profile = launcherState.mInvariantDeviceProfile.getDeviceProfile(context);
        // The icon width is the cell height plus twice the drawable padding, times half of
        // previewScale. For example, 200 + 2 × 8 = 216, and with a scale of 1.5 the width is 216 ×
        // 0.75 = 162 px after truncation.
        int cellSize = profile.previewCellHeightPx + profile.iconDrawablePaddingOriginalPx * 2;
        BubbleTextView icon = (BubbleTextView) View.inflate(
                context, R.layout.icon_preview_icon, null);

        // Uses the launcher's workspace text color, which is 0 when no launcher is running.
        icon.setTextColor(getWorkspaceTextColor());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) (cellSize * (previewScale / 2)), ViewGroup.LayoutParams.WRAP_CONTENT);

        icon.setLayoutParams(lp);

        return icon;
    }

    /**
     * Called whenever a change is detected to update the preview.
     *
     * @param background whether the background should also be updated
     * @param recreate   whether all icons should be recreated
     */
    public final void updatePreview(boolean background, boolean recreate) {
        // getView() is null before the view is created or after it is destroyed, and in that case
        // nothing is updated.
        final View view = getView();
        if (view != null) {
            if (background) {
                // The background height is rebuilt the same way as in onCreateView. The background
                // is set directly here rather than through the async wallpaper task.
                View previewRoot = view.findViewById(R.id.icon_preview_container_root);
                // The background height here is the scaled cell height plus the padding, as in
                // onCreateView.
                int cellHeight = (int) (LauncherAppState.getInstance(context, false).mInvariantDeviceProfile
                        .getDeviceProfile(context).previewCellHeightPx * previewScale);
                previewRoot.setBackground(
                        WallpaperUtils.getWallpaperBackground(getContext(),
                                cellHeight + iconBottomPadding));
            }

            LinearLayout iconContainer =
                    view.findViewById(R.id.icon_preview_container);

            // Apply the preview icon styles to the current icons
            int childCount = iconContainer.getChildCount();
            // The count is read once. This is sound because the rebuild path removes the icon at i
            // and inserts its replacement at the same index, so the count and positions stay
            // fixed.
            for (int i = 0; i < childCount; i++) {
                View child = iconContainer.getChildAt(i);

                // Children that are not BubbleTextViews are left untouched.
                if (child instanceof BubbleTextView) {
                    BubbleTextView previewIcon = (BubbleTextView) child;

                    // Loop through preview icons and apply respective styles
                    if (recreate) {
                        // Only text, icon drawable and content description carry over to the new
                        // view. The AppInfo is not applied again.
                        BubbleTextView icon = createPreviewIcon();
                        icon.setText(previewIcon.getText());
                        icon.setIcon(previewIcon.getIcon());
                        icon.setContentDescription(previewIcon.getContentDescription());

                        if (extendingClass != null) {
                            if (dockStyleTag.equals(extendingClass)) {
                                applyDockIconStyle(icon);
                            } else if (iconStyleTag.equals(extendingClass)) {
                                applyCustomIconStyle(icon);
                            } else if (workspaceStyleTag.equals(extendingClass)) {
                                applyWorkspaceIconStyle(icon);
                            } else if (folderStyleTag.equals(extendingClass)) {
                                applyFolderIconStyle(icon);
                            }
                        }

                        icon.setIcon(icon.getIcon());
                        iconContainer.removeView(previewIcon);
                        iconContainer.addView(icon, i);
                    } else {
                        // The in-place path applies the style on top of whatever the view already
                        // holds.
                        if (extendingClass != null) {
                            if (dockStyleTag.equals(extendingClass)) {
                                applyDockIconStyle(previewIcon);
                            } else if (iconStyleTag.equals(extendingClass)) {
                                applyCustomIconStyle(previewIcon);
                            } else if (workspaceStyleTag.equals(extendingClass)) {
                                applyWorkspaceIconStyle(previewIcon);
                            } else if (folderStyleTag.equals(extendingClass)) {
                                applyFolderIconStyle(previewIcon);
                            }
                        }

                        previewIcon.setIcon(previewIcon.getIcon());
                    }
                }
            }
        }
    }

    /**
     * Customizes a {@link BubbleTextView} with the general icon preferences.
     *
     * @param bubbleTextView the icon to apply the style to
     */
    public final void applyCustomIconStyle(BubbleTextView bubbleTextView) {

        boolean setCustomTextColor =
                prefs.getBoolean("pref_enable_custom_icon_text_color", false);

        // With the toggle off, only the text color is reset. This is why the toggle key triggers a
        // rebuild in onSharedPreferenceChanged.
        if (!setCustomTextColor) {
            bubbleTextView.setTextColor(getWorkspaceTextColor());
            return;
        }

        boolean applyTextColor =
                prefs.getBoolean("pref_custom_icon_text_color_toggle", false);
        boolean applyTextVisibility =
                prefs.getBoolean("pref_enable_app_drawer_label_label", true);
        int textColorValue =
                prefs.getInt("pref_custom_icon_text_color", Color.WHITE);
        // The default text size is the view's own mOriginalTextSize. The scale is the stored size,
        // 100 by default, plus mOriginalIconSizeDiff. For example, 110 with a diff of -5 gives
        // 105.
        int textSize =
                prefs.getInt("pref_custom_icon_text_size", bubbleTextView.mOriginalTextSize);
        int iconScale =
                prefs.getInt("pref_custom_icon_size", 100) + bubbleTextView.mOriginalIconSizeDiff;
        final ViewTreeObserver treeObserver = bubbleTextView.getViewTreeObserver();
        // The scale is given to an IconLayoutListener on the view's tree observer, so it acts on
        // layout passes rather than immediately. Each call registers another listener.
        treeObserver.addOnGlobalLayoutListener(
                new IconLayoutListener(this, bubbleTextView, iconScale));
        // The text size is applied only while the label is shown.
        if (applyTextVisibility) {
            bubbleTextView.setTextSize(textSize);
        }

        if (applyTextColor) {
            bubbleTextView.setTextColor(textColorValue);
        } else {
            bubbleTextView.setTextColor(getWorkspaceTextColor());
        }

        bubbleTextView.setTextVisibility(applyTextVisibility);

        boolean setMultilineText =
                prefs.getBoolean("pref_enable_icon_multiple_lines", false);
        bubbleTextView.setSingleLine(!setMultilineText);
        // Multi-line labels are capped at two lines, and single-line labels at one.
        bubbleTextView.setMaxLines(setMultilineText ? 2 : 1);

        bubbleTextView.setIcon(bubbleTextView.getIcon());

    }

    /**
     * Customizes a {@link BubbleTextView} as it would appear on the dock.
     *
     * @param bubbleTextView the icon to apply the style to
     */
    public final void applyDockIconStyle(BubbleTextView bubbleTextView) {
        boolean customDockIcons =
                prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
        // Unlike the other styles, turning the dock toggle off also hides the label.
        if (!customDockIcons) {
            bubbleTextView.setTextColor(getWorkspaceTextColor());
            bubbleTextView.setTextVisibility(false);
            return;
        }

        boolean applyTextVisibility =
                prefs.getBoolean("pref_enable_dock_icon_text", false);
        boolean applyTextColor =
                prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
        int textColorValue =
                prefs.getInt("pref_custom_dock_icon_text_color", Color.WHITE);
        // Dock labels default to hidden with a size of 10, while the other styles default to shown
        // and use the view's original size.
        int textSize =
                prefs.getInt("pref_custom_dock_icon_text_size", 10);
        int iconScale =
                prefs.getInt("pref_custom_dock_icon_size", 100) + bubbleTextView.mOriginalIconSizeDiff;
        final ViewTreeObserver treeObserver = bubbleTextView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(
                new IconLayoutListener(this, bubbleTextView, iconScale));

        if (applyTextVisibility) {
            bubbleTextView.setTextSize(textSize);
        }

        bubbleTextView.setTextColor(applyTextColor ? textColorValue : getWorkspaceTextColor());
        bubbleTextView.setTextVisibility(applyTextVisibility);
        bubbleTextView.setIcon(bubbleTextView.getIcon());
    }

    /**
     * Scale the especified {@link BubbleTextView} as it would appear in the workspace.
     *
     * @param bubbleTextView the icon to apply the style to
     */
    public final void applyWorkspaceIconStyle(BubbleTextView bubbleTextView) {

        boolean setCustomTextColor =
                prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", false);

        // Same flow as applyCustomIconStyle, using the workspace keys and the workspace multi-line
        // key.
        if (!setCustomTextColor) {
            bubbleTextView.setTextColor(getWorkspaceTextColor());
            return;
        }

        boolean applyTextColor =
                prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false);
        boolean applyTextVisibility =
                prefs.getBoolean("pref_enable_workspace_icon_text", true);
        int textColorValue =
                prefs.getInt("pref_custom_workspace_icon_text_color", Color.WHITE);
        int textSize =
                prefs.getInt("pref_custom_workspace_icon_text_size", bubbleTextView.mOriginalTextSize);
        int iconScale =
                prefs.getInt("pref_custom_workspace_icon_size", 100) + bubbleTextView.mOriginalIconSizeDiff;
        final ViewTreeObserver treeObserver = bubbleTextView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(
                new IconLayoutListener(this, bubbleTextView, iconScale));
        if (applyTextVisibility) {
            bubbleTextView.setTextSize(textSize);
        }

        if (applyTextColor) {
            bubbleTextView.setTextColor(textColorValue);
        } else {
            bubbleTextView.setTextColor(getWorkspaceTextColor());
        }

        bubbleTextView.setTextVisibility(applyTextVisibility);

        boolean setMultilineText =
                prefs.getBoolean("pref_enable_icon_multiple_lines_workspace", false);
        bubbleTextView.setSingleLine(!setMultilineText);
        bubbleTextView.setMaxLines(setMultilineText ? 2 : 1);

        bubbleTextView.setIcon(bubbleTextView.getIcon());

    }

    /**
     * Applies the required folder tweaks properly.
     */
    public final void applyFolderIconStyle(BubbleTextView bubbleTextView) {

        boolean setCustomTextColor =
                prefs.getBoolean("pref_enable_custom_folder_tweaks", false);

        // Set the original text color and return from method if we can't set anything else
        if (!setCustomTextColor) {
            // The original text color here is the workspace color, which is 0 when no launcher
            // exists.
            bubbleTextView.setTextColor(getWorkspaceTextColor());
            return;
        }

        // The default folder text size is folderChildIconSizePx from the app state's profile, so
        // no running launcher is needed.
        int defaultSize = LauncherAppState.INSTANCE.
                mInvariantDeviceProfile.getDeviceProfile(context).folderChildIconSizePx;

        boolean applyTextColor =
                prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false);
        boolean applyTextVisibility =
                prefs.getBoolean("pref_enable_folder_icon_text", true);
        // The default is a pixel size from the device profile, passed to setTextSize as the text
        // size.
        int textSize =
                prefs.getInt("pref_custom_folder_icon_text_size", defaultSize);
        int textColorValue =
                prefs.getInt("pref_custom_folder_icon_text_color", Color.WHITE);
        int iconScale =
                prefs.getInt("pref_custom_folder_icon_size", 100) + bubbleTextView.mOriginalIconSizeDiff;

        final ViewTreeObserver treeObserver = bubbleTextView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(
                new IconLayoutListener(this, bubbleTextView, iconScale));

        if (applyTextVisibility) {
            bubbleTextView.setTextSize(textSize);
        }

        bubbleTextView.setTextColor(applyTextColor ? textColorValue : getWorkspaceTextColor());
        bubbleTextView.setTextVisibility(applyTextVisibility);
        bubbleTextView.setIcon(bubbleTextView.getIcon());
    }

    // Figures out whether to return dark or light text color
    public static int resolveTextColor(Resources res) {
        SharedPreferences prefs = LauncherApplication.getPrefs();
        int workspaceTextColor = getWorkspaceTextColor();

        // When the wallpaper utilities say not to use the workspace color, the text is dark only
        // for the light theme. Any other theme, including the transparent default, gets the light
        // color. Otherwise the workspace color is returned, which may be 0.
        return !WallpaperUtils.shouldUseWorkspaceTextColor() ? (res.getColor("light_theme"
                                                           .equals(prefs.getString("pref_launcher_theme", "transparent_theme")) ?  R.color.workspace_text_color_dark : R.color.workspace_text_color_light)) :  workspaceTextColor;
    }

    // Retrieves the workspace text color
    public static int getWorkspaceTextColor() {
        if (LauncherAppState.INSTANCE != null) {
            Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
            // 0 is returned when there is no app state or no running launcher. As a color int, 0
            // is fully transparent.
            return launcher != null ? Themes.getAttrColor(launcher, R.attr.workspaceTextColor) : 0;
        }

        return 0;
    }

    /**
     * Loads all app icons in a background thread and populates the app list
     */
    private static class LoadIconAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak references let the fragment and progress bar be collected while loading runs, and
         * each one is checked before use.
         */
        public final WeakReference<IconPreviewFragment> fragmentRef;
        public final WeakReference<View> viewRef;
        /**
         * The task's own list, filled on the worker thread and handed over only in onPostExecute
         * on the main thread.
         */
        public final List<AppInfo> apps = new ArrayList<>();

        public LoadIconAsyncTask(View toHide, IconPreviewFragment fragment, List<AppInfo> appList) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.viewRef = new WeakReference<>(toHide);
        }

        @Override
        public Void doInBackground(Void... voids) {
            IconPreviewFragment fragment = fragmentRef.get();

            // Gives up at once if the fragment was already collected.
            if (fragment == null) return null;

            List<LauncherActivityInfo> launcherApps =
                    Utilities.getLauncherItems(fragment.getContext());
            UserHandle user = Process.myUserHandle();

            // The apps are gathered in the task's own list on the worker thread, and onPostExecute
            // hands them to the fragment's list on the main thread.
            for (LauncherActivityInfo info : launcherApps) {
                // Uses the context field set in onCreateView, which is read through contextOf.
                AppInfo appInfo = new AppInfo(contextOf(fragment), info, user);
                appInfo.title = info.getLabel();
                apps.add(appInfo);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            View viewToHide = viewRef.get();
            if (viewToHide != null) {
                // The progress bar is hidden even when the fragment is gone.
                viewToHide.setVisibility(View.GONE);
            }

            IconPreviewFragment fragment = fragmentRef.get();
            // A detached or collected fragment gets nothing. Otherwise the apps are appended to
            // its list and four of them are shown right away.
            if (fragment == null || fragment.isDetached()) return;

            appListOf(fragment).addAll(apps);
            refreshIcons(fragment);
        }
    }

    /**
     * Static helpers used by the nested task to reach instance members.
     */
    public static void refreshIcons(IconPreviewFragment frag) {
        frag.randomizeIcons();
    }

    public static LinearLayout previewContainerOf(IconPreviewFragment frag) {
        return frag.previewContainer;
    }

    public static Context contextOf(IconPreviewFragment frag) {
        return frag.context;
    }

    public static List appListOf(IconPreviewFragment frag) {
        return frag.appList;
    }

}
