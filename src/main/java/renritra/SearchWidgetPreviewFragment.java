/*
 * Shows a live preview of either the hotseat search bar or the workspace smartspace above a
 * preference list. onCreate picks the mode, and onCreateView inserts a preview container at the
 * top of the list and flattens the action bar. refreshPreview rebuilds the preview on resume and
 * when relevant preferences change. The elevation saved in onCreateView is restored on pause and
 * on view destruction, and the preference listener is registered only between onCreateView and
 * onDestroyView.
 */
package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.LauncherAppState;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import projekt.launcher.views.smartspace.SmartspaceView;

public abstract class SearchWidgetPreviewFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public SharedPreferences prefs;
    public HotseatQsbWidget qsbWidget;
    public SmartspaceView smartspaceView;
    public LinearLayout previewContainer;
    /**
     * True only when extendingClass equals "class_qsb"; it picks the hotseat search bar preview
     * over the smartspace preview.
     */
    public boolean isHotseat;
    /**
     * Taken from getContext() in onCreate and used to build the portrait-only configuration
     * context for the hotseat preview.
     */
    public Context context;
    public String extendingClass;
    /**
     * Action bar elevation taken before onCreateView zeroes it. It is restored in onPause()
     * and onDestroyView().
     */
    public float savedElevation;
    /**
     * Last computed height of the preview container, updated only when refreshPreview is asked to
     * update height and the fragment's view exists.
     */
    public int previewHeight;

    @Override
    public void onPause() {
        // Requires the host activity to be a SettingsActivity; the cast throws otherwise.
        ActionBar supportActionBar = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(savedElevation);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment becomes visible, the wallpaper is reloaded and the height
        // recomputed.
        refreshPreview(true, true);
    }

    /**
     * Does nothing until previewContainer is set in onCreateView. Each call replaces the
     * previous preview view.
     */
    public final void refreshPreview(boolean reloadWallpaper, boolean updateHeight) {
        if (previewContainer == null) {
            return;
        }

        previewContainer.removeAllViews();

        Context inflationContext;
        int itemLayout;
        if (isHotseat) {
            itemLayout = R.layout.search_container_hotseat;

            // The configuration is copied, so forcing portrait leaves the fragment's own resources
            // alone while the hotseat preview is always laid out as portrait.
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            inflationContext = context.createConfigurationContext(configuration);

        } else {
            itemLayout = R.layout.search_container_workspace;
            // The launcher held by LauncherAppState may be null, which the fallback below handles.
            inflationContext = LauncherAppState.INSTANCE.mLauncher;
        }

        // If the chosen context is null, getActivity() is tried. If that is null too, nothing is added and
        // the container stays empty.
        if (inflationContext == null) {
            inflationContext = getActivity();
            if (inflationContext == null) {
                return;
            }
        }

        // Inflated without a parent, so layout params are set explicitly further down.
        View view = View.inflate(inflationContext, itemLayout, null);
        view.setClickable(false);

        // Height multiplier in bar units: 1 for the hotseat and a single-line smartspace, 2 for a
        // double-line smartspace.
        int barHeight = 1;
        if (isHotseat) {
            qsbWidget = (HotseatQsbWidget) view;
            qsbWidget.initialize();

        } else {
            smartspaceView = (SmartspaceView) view;
            smartspaceView.reload();

            if (smartspaceView.isDoubleLine()) {
                barHeight++;
            }
        }

        // For example, with qsb_widget_height at 48px and a double-line smartspace, the preview
        // view is 96px tall.
        view.setLayoutParams(new LinearLayout.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.qsb_widget_height) * barHeight));

        // Finding the container root needs the fragment's view, so height updates are skipped
        // before onCreateView returns and after the view is destroyed.
        if (updateHeight && getView() != null) {
            Resources r = getResources();
            View widgetPreviewContainer = getView().findViewById(R.id.widget_preview_container_root);
            int bannerHeight = r.getDimensionPixelSize(R.dimen.qsb_widget_height) * barHeight;
            int wallpaperHeight = r.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_bottom_padding)
                    + bannerHeight;
            // previewHeight is bottom margin + hotseat bottom padding + banner height; for example
            // 16 + 24 + 96 gives 136px.
            previewHeight = r.getDimensionPixelSize(R.dimen.widget_preview_bottom_margin)
                    + wallpaperHeight;

            widgetPreviewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));

            if (reloadWallpaper) {
                // The wallpaper task gets the container, its progress bar and the new height, so
                // it starts only after previewHeight has been recomputed.
                new WallpaperUtils.LoadWallpaperAsyncTask(widgetPreviewContainer, widgetPreviewContainer
                        .findViewById(R.id.progress_bar), previewHeight).execute();
            }
        }

        previewContainer.addView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        ActionBar supportActionBar = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            savedElevation = supportActionBar.getElevation();
            supportActionBar.setElevation(0.0F);
        }

        ViewGroup listContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.widget_preview_container, null, false);

        TextView text = root.findViewById(R.id.widget_preview_text);
        previewContainer = root.findViewById(R.id.widget_preview_container);

        text.setTextColor(IconPreviewFragment.resolveTextColor(getResources()));
        // The preview root takes the action bar's former elevation; without an action bar this is
        // 0 or the value saved for an earlier view.
        root.setElevation(savedElevation);

        if (listContainer != null) {
            // Index 0 places the preview above the preference list.
            listContainer.addView(root, 0);
        }
        // Registered with each new view, since onDestroyView unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this);
        return listContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without that key, extendingClass keeps whatever value it already held.
        if (savedInstanceState != null && savedInstanceState.containsKey("bundle_extending_class")) {
            extendingClass = savedInstanceState.getString("bundle_extending_class");
        }

        this.prefs = LauncherApplication.getPrefs();
        this.context = getContext();
        // Calling equals on the literal tolerates a null extendingClass, which then selects the
        // smartspace preview.
        this.isHotseat = "class_qsb".equals(extendingClass);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Display-only keys rebuild the preview at its current height, while the event-related
        // keys also recompute the height; other keys are ignored.
        switch (key) {
            case "pref_smartspace_show_weather":
            case "pref_weather_provider":
            case "pref_temperature_unit":
            case "pref_smartspace_show_date":
            case "pref_smartspace_show_time":
            case "pref_smartspace_text_shadow":
            case "pref_smartspace_font":
            case "pref_weather_owm_location":
            case "pref_show_search_bar_mic":
            case "pref_show_search_bar_colored_g":
                refreshPreview(false, false);
                break;
            case "pref_smartspace_show_events":
            case "pref_calendar_events":
            case "pref_calendar_events_values":
                refreshPreview(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a destroyed view no longer receives
        // preference callbacks.
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        ActionBar supportActionBar = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(savedElevation);
        }

        super.onDestroyView();
    }
}
