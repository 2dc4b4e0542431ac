/*
 * Hosts the launcher's settings pages, showing one fragment at a time in R.id.container through
 * showFragment, which tags it and names its back stack entry with the fragment's full class name
 * and sets the toolbar title from its simple class name. Other methods find live pages by that
 * same full-name tag, for example to route color picker results from onColorSelected or to decide
 * how onBackPressed behaves. When ProjektLauncher.loadFragmentsPending is set, onCreate adds every
 * class in FRAGMENT_CLASSES without a container and indexes its categorized preferences into the
 * static preferenceFragments map, which onDestroy clears. onResume and onPause pair the reload
 * receiver registration with the settingsOpen flag.
 */
package projekt.launcher.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.List;
import java.util.LinkedHashMap;

import renritra.AnimationsFragment;
import renritra.BiometricsFragment;
import renritra.ColorPickerDialog;
import renritra.ColorPrefsFragment;
import renritra.DebugPreferencesFragment;
import renritra.DesktopPreferencesFragment;
import renritra.DockIconStyler;
import renritra.DockPreferencesFragment;
import renritra.DrawerPrefsFragment;
import renritra.ActivityInitializer;
import renritra.FolderIconographyFragment;
import renritra.GridsFragment;
import renritra.HiddenAppsFragment;
import renritra.HomePreferencesFragment;
import renritra.IconPreviewFragment;
import renritra.IconStyler;
import renritra.IconographyFragment;
import renritra.InterfaceSettingsFragment;
import renritra.LauncherApplication;
import renritra.OverviewCustomizeFragment;
import renritra.ReloadReceiver;
import renritra.SearchFragment;
import renritra.SearchSettingsFragment;
import renritra.SmartspaceSettingsFragment;
import renritra.TypographyFragment;
import renritra.WidgetSettingsFragment;
import renritra.WorkspaceIconStyler;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * Receives color picker results through the ColorCallback methods and also acts as the fragment
 * host that every settings page looks up.
 */
public class SettingsActivity extends AppCompatActivity implements ColorPickerDialog.ColorCallback {

    /**
     * Log tag, used when a preloaded fragment cannot be instantiated.
     */
    public static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Title view inside the custom toolbar, assigned in onCreate only when an action bar exists;
     * setToolbarTitle writes into it, so it has to be assigned before any title is set.
     */
    public TextView title;

    // receives reload broadcasts while the activity is resumed
    public BroadcastReceiver reloadReceiver = new ReloadReceiver(this);

    /**
     * Preloaded in this order when ProjektLauncher.loadFragmentsPending is set. Each entry needs a
     * no-argument constructor and must be a Fragment.
     */
    public static Class[] FRAGMENT_CLASSES = {
            AnimationsFragment.class,
            ColorPrefsFragment.class,
            DebugPreferencesFragment.class,
            DesktopPreferencesFragment.class,
            DockPreferencesFragment.class,
            DrawerPrefsFragment.class,
            GesturesFragment.class,
            GridsFragment.class,
            IconographyFragment.class,
            InterfaceSettingsFragment.class,
            SearchSettingsFragment.class,
            SmartspaceSettingsFragment.class,
            TypographyFragment.class,
            WidgetSettingsFragment.class
    };

    /**
     * Maps each indexed Preference to the class of the fragment it came from, kept in insertion
     * order. It is static, so it outlives a single activity instance until onDestroy clears it.
     */
    public static LinkedHashMap<Preference, Class> preferenceFragments
            = new LinkedHashMap<>();

    /**
     * shows a fragment in the settings container and adds it to the back stack
     *
     * @param settingsActivity activity hosting the fragment
     * @param baseFragment fragment to show
     */
    public static void showFragment(SettingsActivity settingsActivity, Fragment baseFragment) {
        // The full class name serves as both the fragment tag and the back stack entry name, which
        // is why every findFragmentByTag call in this class passes getClass().getName().
        final String name = baseFragment.getClass().getName();
        // Each newly shown page starts with back and search visible and the check hidden, even if
        // search mode hid them before.
        settingsActivity.showNormalToolbar();
        final FragmentTransaction transaction = settingsActivity
                .getSupportFragmentManager().beginTransaction();
        // Enter, exit, pop-enter and pop-exit all fade, so going forward and going back look the
        // same.
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        // replace only removes fragments attached to R.id.container, so the container-less
        // preloaded fragments stay added.
        transaction.replace(R.id.container, baseFragment, name);
        transaction.addToBackStack(name);
        // Allowing state loss lets a page be shown after the activity state has been saved, at the
        // cost of that transaction not being restored.
        transaction.commitAllowingStateLoss();
        // The title is set right away from the simple class name, although the commit itself runs
        // later.
        settingsActivity.setToolbarTitle(baseFragment.getClass().getSimpleName());
    }

    /**
     * adds a fragment without a container and indexes its preferences afterwards
     *
     * @param settingsActivity activity hosting the fragment
     * @param baseFragment fragment to add
     */
    public static void preloadFragment(SettingsActivity settingsActivity, Fragment baseFragment) {
        FragmentTransaction transaction =
                settingsActivity.getSupportFragmentManager().beginTransaction();
        // Added without a container, so the fragment is placed in no view, and without a tag, so
        // findFragmentByTag finds the page shown under its class name, not this copy.
        transaction.add(baseFragment, null);
        // commit only schedules the transaction, so the fragment does not exist in the manager yet
        // when this returns.
        transaction.commit();
        // Posting defers indexing until after the already scheduled commit has run and the
        // fragment has been created; the no-argument Handler binds to the calling thread's looper,
        // so this must be called on the main thread.
        new Handler().post(() -> settingsActivity.registerPreferences(baseFragment));
    }

    @Override
    public void onColorSelected(ColorPickerDialog colorPickerDialog, int color) {
        // An identifier set in the dialog's arguments takes priority over the dialog's fragment
        // tag.
        String argsTag = colorPickerDialog.getArgs().identifier;
        // Tags have the form "Owner|key", where Owner is a fragment's simple class name; for
        // example "ColorPrefsFragment|scrim" splits into {"ColorPrefsFragment", "scrim"}. Every
        // tag must contain a '|', since tag[1] is read below. When the dialog's args carry no tag,
        // the dialog's fragment tag is used.
        String[] tag = (argsTag == null ?
                colorPickerDialog.getTag() : argsTag).split("\\|");

        // Owners are matched by simple class name, while the fragment itself is looked up by full
        // class name, the tag showFragment used.
        if (tag[0].equals(ColorPrefsFragment.class.getSimpleName())) {
            ColorPrefsFragment colorPrefsFragment = (ColorPrefsFragment)
                    getSupportFragmentManager().findFragmentByTag(ColorPrefsFragment.class.getName());
            // A pick made while the colors page is not in the fragment manager is dropped.
            if (colorPrefsFragment == null) return;

            // Each key stores the color under its own preference key and refreshes the matching
            // preference field; keys not listed here do nothing.
            switch (tag[1]) {
                case "launcher_theme":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_launcher_accent_color",
                            colorPrefsFragment.accentColorPreference);
                    // Only the accent color rebuilds the activity after storing; the other colors
                    // update the page in place.
                    restartToColorFragment();
                    break;
                case "top_glow":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_enable_custom_gradient_top_glow_color",
                            colorPrefsFragment.topGlowColorPreference);
                    break;
                case "bottom_glow":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_enable_custom_gradient_bottom_glow_color",
                            colorPrefsFragment.bottomGlowColorPreference);
                    break;
                case "scrim":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_custom_drawer_background_color",
                            colorPrefsFragment.customDrawerBackgroundPreference);
                    break;
                case "allapps_qsb":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_drawer_qsb_color",
                            colorPrefsFragment.drawerQsbColorPreference);
                    break;
                case "workspace_qsb":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_workspace_qsb_color",
                            colorPrefsFragment.workspaceQsbColorPreference);
                    break;
                case "gicon_qsb":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_gicon_qsb_color",
                            colorPrefsFragment.gIconQsbColorPreference);
                    break;
                case "gicon_qsb_drawer":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_gicon_qsb_drawer_color",
                            colorPrefsFragment.gIconQsbDrawerColorPreference);
                    break;
                case "dock_background":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_dock_background_color",
                            colorPrefsFragment.dockBackgroundColorPreference);
                    break;
                case "folder_background":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_folder_background_color",
                            colorPrefsFragment.folderBackgroundColorPreference);
                    break;
                case "drawer_scroll_indicator":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_drawer_scroll_indicator",
                            colorPrefsFragment.drawerScrollIndicatorPreference);
                    break;
                case "smartspace_color":
                    colorPrefsFragment.updateColorPreference(color,
                            "pref_smartspace_color",
                            colorPrefsFragment.smartspaceColorPreference);
                    break;
            }
        } else if (tag[0].equals(IconPreviewFragment.class.getSimpleName())) {
            // The owner here is IconPreviewFragment, but the color goes to whichever styler or
            // folder page the key names, each found under its own full class name.
            switch (tag[1]) {
                case "workspace_icon_text_color":
                    ((WorkspaceIconStyler) getSupportFragmentManager()
                            .findFragmentByTag(WorkspaceIconStyler.class.getName()))
                            .updateTextColor(color);
                    break;
                case "dock_icon_text_color":
                    ((DockIconStyler) getSupportFragmentManager()
                            .findFragmentByTag(DockIconStyler.class.getName()))
                            .updateTextColor(color);
                    break;
                case "app_drawer_icon_text_color":
                    ((IconStyler) getSupportFragmentManager()
                            .findFragmentByTag(IconStyler.class.getName()))
                            .updateTextColor(color);
                    break;
                case "folder_icon_text_color":
                    ((FolderIconographyFragment) getSupportFragmentManager()
                            .findFragmentByTag(FolderIconographyFragment.class.getName()))
                            .updateTextColor(color);
                    break;
            }
        } else if (tag[0].equals(IconographyFragment.class.getSimpleName())) {
            // Only the icon shape color mode key is handled for this owner.
            switch (tag[1]) {
                case "pref_draw_icon_shape_color_mode_color":
                    ((IconographyFragment) getSupportFragmentManager()
                            .findFragmentByTag(IconographyFragment.class.getName()))
                            .updateColorMode(color);
                    break;
            }
        }
    }

    /**
     * Rebuilds the activity and, when the colors page was on screen, reopens it on that page
     * through the launch_color_fragment extra read in onCreate.
     */
    public void restartToColorFragment() {
        Intent i = getIntent();
        FragmentManager settingsHost = getSupportFragmentManager();
        ColorPrefsFragment colorPrefsFragment = (ColorPrefsFragment)
                settingsHost.findFragmentByTag(ColorPrefsFragment.class.getName());

        // The extra is added only if the colors page is visible; otherwise onCreate falls back to
        // the home page.
        if (colorPrefsFragment != null && colorPrefsFragment.isVisible())
            i.putExtra("launch_color_fragment", true);

        // Popping every back stack entry keeps the recreated activity from restoring old pages on
        // top of the ones onCreate shows.
        settingsHost.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The extra is read from getIntent() in the next onCreate, so the modified intent is set
        // back on the activity before recreating.
        setIntent(i);
        this.recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState appState = LauncherAppState.INSTANCE;
        // Settings need a running launcher; without one, the launcher activity is started and this
        // activity finishes, and the return skips all setup below.
        if (appState == null || appState.mLauncher == null) {
            Intent i = new Intent(this, ProjektLauncher.class);
            startActivity(i);
            finish();
            return;
        }

        ActivityInitializer initializer = new ActivityInitializer(this);
        initializer.initialize();

        setContentView(R.layout.settings_activity);

        SharedPreferences prefs = LauncherApplication.getLockedPrefs();
        // check for gratitude
        if (prefs.getBoolean("pref_should_be_grateful", false) &&
                !prefs.getBoolean("pref_appreciation_showed", false)) {
            prefs.edit().putBoolean("pref_appreciation_showed", true).apply();

            int positiveButton = R.string.ok;
            int negativeButton = R.string.later;
            SettingsActivity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.pro_purchase_verified)
                    .setMessage(R.string.pro_purchase_verified_message)
                    .setPositiveButton(positiveButton, (dialog, which) -> {
                        dialog.dismiss();
                        // The positive button opens the store listing for this package through a
                        // market: URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" +
                                        activity.getPackageName()));
                        activity.startActivity(intent);
                    })
                    .setNegativeButton(negativeButton, (dialog, which) -> dialog.dismiss());

            builder.create().show();
        }

        // check for verification error
        if (prefs.getBoolean("pref_show_verification_error", false)) {
            // Removing the flag before showing makes each raised flag produce a single dialog.
            prefs.edit().remove("pref_show_verification_error").apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.plus_verification_error_title)
                    .setMessage(R.string.plus_verification_error_message)
                    .setPositiveButton(R.string.retry, (dialog, which) -> {
                        dialog.dismiss();
                        // Retry asks the application's components to connect again, but only while
                        // the application instance is available.
                        if (LauncherApplication.instance.get() != null) {
                            LauncherApplication.instance.get().components.connect();
                        }
                    });
            // The dialog cannot be dismissed by back or an outside tap, only through its button.
            builder.setCancelable(false);
            builder.create().show();
        }

        // check for verification failure
        if (prefs.getBoolean("pref_show_verification_failed", false)) {
            prefs.edit().remove("pref_show_verification_failed").apply();
            // Shown once per flag for the same reason as the error dialog above, and also not
            // cancelable.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.plus_verification_failed_title)
                    .setMessage(R.string.plus_verification_failed_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            builder.create().show();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Utilities.themeActionBar(this, actionBar);
            View view = getLayoutInflater()
                    .inflate(R.layout.settings_toolbar, null, false);

            // show the custom toolbar view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // setDisplayOptions replaced all display flags with DISPLAY_SHOW_CUSTOM alone, so the
            // standard title and home button are hidden and this view fills the bar.
            actionBar.setCustomView(view);

            View decor = actionBar.getCustomView();
            title = decor.findViewById(R.id.title);
            SettingsActivity activity = this;
            // A long press on the title opens the system app details page for this package;
            // returning false leaves the long click unconsumed.
            title.setOnLongClickListener(v -> {
                Intent info = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                info.addCategory("android.intent.category.DEFAULT");
                info.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(info);
                return false;
            });
            ImageView back = decor.findViewById(R.id.back);
            ImageView check = decor.findViewById(R.id.save);
            // Back and the check icon both go through onBackPressed, so leaving search mode
            // behaves exactly like pressing back.
            back.setOnClickListener((View v) -> activity.onBackPressed());
            check.setOnClickListener((View v) -> activity.onBackPressed());

            ImageView search = decor.findViewById(R.id.search);
            // showFragment first restores the normal toolbar, then setSearchMode(false) sets back
            // and search to GONE, leaving only the check visible while searching.
            search.setOnClickListener((View v) -> {
                showFragment(activity, new SearchFragment());
                activity.setSearchMode(false);
            });
        }
        // Intent extras pick the first page: the widgets page alone, the colors page on top of
        // home, or home by default.
        boolean launchHome = true;
        Intent i = getIntent();
        if (i != null) {
            if (i.getBooleanExtra("launch_widgets_fragment", false)) {
                PreferenceFragmentCompat widgetFragment = new WidgetSettingsFragment();
                showFragment(this, widgetFragment);
                launchHome = false;
            } else if (i.getBooleanExtra("launch_color_fragment", false)) {
                showFragment(this, new HomePreferencesFragment());
                ColorPrefsFragment colorFragment = new ColorPrefsFragment();
                showFragment(this, colorFragment);
                launchHome = false;
            }
        }
        if (launchHome) showFragment(this, new HomePreferencesFragment());

        // The theme is applied after the first pages are scheduled, and again on every onResume.
        Utilities.changeActivityTheme(this);

        ProjektLauncher.settingsOpen = true;
        if (ProjektLauncher.loadFragmentsPending) {
            // The flag is cleared before the loop, so preloading is tried once even if an
            // instantiation fails.
            ProjektLauncher.loadFragmentsPending = false;
            try {
                // newInstance needs an accessible no-argument constructor; the try wraps the whole
                // loop, so one reflection failure skips every later class, and a class that is not
                // a Fragment throws an uncaught ClassCastException.
                for (Class<?> fragmentClass : FRAGMENT_CLASSES)
                    preloadFragment(this, (Fragment) fragmentClass.newInstance());
            } catch (IllegalAccessException | InstantiationException e) {
                Log.e(TAG, "failed to load fragment", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume so a theme change made elsewhere is picked up when returning.
        Utilities.changeActivityTheme(this);

        ProjektLauncher.settingsOpen = true;
        // The receiver listens only for projekt.launcher.activity.action.RELOAD and is
        // unregistered again in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver,
                new IntentFilter("projekt.launcher.activity.action.RELOAD"));
    }

    /**
     * Only preferences one level down, directly inside a PreferenceCategory on the screen, are
     * indexed. Preferences placed straight on the screen, or nested deeper, are skipped. Fragments
     * that are not a PreferenceFragmentCompat are ignored.
     */
    public final void registerPreferences(Fragment fragment) {
        // Pages such as SearchFragment that are not preference fragments add nothing to the index.
        if (fragment instanceof PreferenceFragmentCompat) {
            PreferenceGroup preferenceScreen = ((PreferenceFragmentCompat) fragment)
                    .getPreferenceScreen();
            int preferenceCount = preferenceScreen.getPreferenceCount();
            for (int i = 0; i < preferenceCount; i++) {
                Preference preference = preferenceScreen.getPreference(i);
                if (preference instanceof PreferenceCategory) {
                    PreferenceGroup preferenceCategory = (PreferenceCategory) preference;
                    int categoryCount = preferenceCategory.getPreferenceCount();
                    for (int childIndex = 0; childIndex < categoryCount; childIndex++) {
                        Preference categoryChild = preferenceCategory.getPreference(childIndex);
                        // A preference already indexed keeps the first fragment class recorded for
                        // it.
                        if (!preferenceFragments.containsKey(categoryChild)) {
                            preferenceFragments.put(categoryChild, fragment.getClass());
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a fragment's simple class name to a toolbar title; for example, "GridsFragment" yields
     * the grids string, while an unmatched name such as "SearchFragment" leaves the current title
     * unchanged.
     */
    public final void setToolbarTitle(String tag) {
        String title = null;
        if (tag.equals(HomePreferencesFragment.class.getSimpleName())) {
            title = getString(R.string.settings_toolbar);
        } else if (tag.equals(ColorPrefsFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_theme_subcategory_colors);
        } else if (tag.equals(IconographyFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_theme_subcategory_iconography);
        } else if (tag.equals(TypographyFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_theme_subcategory_typography);
        } else if (tag.equals(GridsFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_layout_subcategory_grids);
        } else if (tag.equals(InterfaceSettingsFragment.class.getSimpleName()) ||
                tag.equals(DesktopPreferencesFragment.class.getSimpleName()) ||
                tag.equals(DrawerPrefsFragment.class.getSimpleName()) ||
                tag.equals(DockPreferencesFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_layout_subcategory_interface);
        } else if (tag.equals(WidgetSettingsFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_layout_subcategory_widgets);
        } else if (tag.equals(AnimationsFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_behaviour_subcategory_animations);
        } else if (tag.equals(GesturesFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_behaviour_subcategory_gestures);
        } else if (tag.equals(DebugPreferencesFragment.class.getSimpleName())) {
            title = getString(R.string.home_category_advanced_subcategory_debugging);
        } else if (tag.equals(OverviewCustomizeFragment.class.getSimpleName())) {
            title = getString(R.string.pages_overview_customization);
        } else if (tag.equals(HiddenAppsFragment.class.getSimpleName())) {
            title = getString(R.string.pref_pages_hide_apps_title);
        } else if (tag.equals(BiometricsFragment.class.getSimpleName())) {
            title = getString(R.string.pref_biometrics_per_app);
        }

        if (title != null) this.title.setText(title);
    }

    @Override
    public void onDialogDismissed(ColorPickerDialog colorPickerDialog) {
        // not used
    }

    /**
     * Despite its name, false and true both hide back and search and show the check; false uses
     * GONE, which collapses their space, and true uses INVISIBLE, which keeps it.
     */
    public void setSearchMode(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View decor = actionBar.getCustomView();
            ImageView back = decor.findViewById(R.id.back);
            ImageView check = decor.findViewById(R.id.save);
            ImageView search = decor.findViewById(R.id.search);
            back.setVisibility(enabled ? View.INVISIBLE : View.GONE);
            search.setVisibility(!enabled ? View.GONE : View.INVISIBLE);
            check.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests through the activity, so results arrive in onRequestPermissionsResult here and are
     * then passed to the fragments.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Returns the first visible fragment in fragment manager order, or null when none is visible.
     * Preloaded fragments have no view attached to a window and are never returned.
     */
    public final Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f != null && f.isVisible()) return f;
        }
        return null;
    }

    /**
     * Undoes search mode: back and search visible, check gone; called from showFragment and
     * onBackPressed.
     */
    public void showNormalToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View decor = actionBar.getCustomView();
            ImageView back = decor.findViewById(R.id.back);
            ImageView check = decor.findViewById(R.id.save);
            ImageView search = decor.findViewById(R.id.search);
            back.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        showNormalToolbar();

        // Every page is looked up by the full class name that showFragment used as its tag, so a
        // page never shown through showFragment is found as null.
        HomePreferencesFragment home = (HomePreferencesFragment)
                getSupportFragmentManager().findFragmentByTag(HomePreferencesFragment.class.getName());

        // check IconStylingFragments
        IconStyler styler = (IconStyler) getSupportFragmentManager()
                .findFragmentByTag(IconStyler.class.getName());
        DockIconStyler dockStyler = (DockIconStyler) getSupportFragmentManager()
                .findFragmentByTag(DockIconStyler.class.getName());
        WorkspaceIconStyler workspaceStyler = (WorkspaceIconStyler) getSupportFragmentManager()
                .findFragmentByTag(WorkspaceIconStyler.class.getName());
        SearchSettingsFragment search = (SearchSettingsFragment)
                getSupportFragmentManager().findFragmentByTag(SearchSettingsFragment.class.getName());
        SmartspaceSettingsFragment smartspaceSettings = (SmartspaceSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag(SmartspaceSettingsFragment.class.getName());
        DesktopPreferencesFragment desktopPreferences = (DesktopPreferencesFragment) getSupportFragmentManager()
                .findFragmentByTag(DesktopPreferencesFragment.class.getName());
        DrawerPrefsFragment drawerPrefs = (DrawerPrefsFragment) getSupportFragmentManager()
                .findFragmentByTag(DrawerPrefsFragment.class.getName());
        DockPreferencesFragment dockPreferences = (DockPreferencesFragment) getSupportFragmentManager()
                .findFragmentByTag(DockPreferencesFragment.class.getName());

        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.class.getName());

        // When home is on screen, back sends the user to the device home screen and leaves this
        // activity in place. If home is absent and nothing is visible, both sides are null and
        // this branch is also taken.
        if (getVisibleFragment() == home) {
            // go to the home screen if only home is shown
            final Intent i = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } else if (home == null) {
            // close settings if the home fragment doesn't exist
            finishAffinity();
        } else if ((styler != null && styler.isVisible()) ||
                (dockStyler != null && dockStyler.isVisible()) ||
                (workspaceStyler != null && workspaceStyler.isVisible()) ||
                (search != null && search.isVisible()) ||
                (smartspaceSettings != null && smartspaceSettings.isVisible()) ||
                (desktopPreferences != null && desktopPreferences.isVisible()) ||
                (drawerPrefs != null && drawerPrefs.isVisible()) ||
                (dockPreferences != null && dockPreferences.isVisible()) ||
                (searchFragment != null && searchFragment.isVisible())) {
            // leave these fragments without updating the toolbar title
            super.onBackPressed();
        } else {
            // The fragment manager handles the back press by popping immediately, so
            // getVisibleFragment below already sees the page now on top and its title can be set.
            super.onBackPressed();
            // update the toolbar title for the fragment now shown
            if (getVisibleFragment() != null) {
                setToolbarTitle(getVisibleFragment().getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static index on destroy releases the preferences of this instance's
        // fragments; a later instance starts with an empty map.
        preferenceFragments.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag set in onCreate and onResume is reset whenever settings leave the foreground.
        ProjektLauncher.settingsOpen = false;

        // unregister the reload broadcast when the settings is paused
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);

        // A settings session opened for the widgets page is closed completely as soon as it is
        // paused.
        if (getIntent() != null && getIntent()
                .getBooleanExtra("launch_widgets_fragment", false)) {
            finishAffinity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Every fragment, preloaded ones included, receives every result and must check
        // requestCode itself; the activity's own handler is not called.
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment fragment : frags) {
            fragment.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }
}
