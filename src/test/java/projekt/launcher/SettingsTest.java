/*
 * Exercises SettingsActivity and its main pages, reached from a running ProjektLauncher under
 * Robolectric. setUp resets the shared launcher state, installs the fake apps and starts the
 * launcher as home. openSettings long-presses the workspace, taps the options entry second from
 * the end, sets an optional boolean extra on the intent that tap started, and builds a
 * SettingsActivity from it. shown and click idle the main looper after each step, so fragment
 * transactions and dialogs are in place before they are checked. The colour tests find the picker
 * dialog by tag and its swatch grid by walking the view tree.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.spaghet.ProjektApp;
import renritra.ColorPickerDialog;
import renritra.ColorPrefsFragment;
import renritra.DebugPreferencesFragment;
import renritra.DockPreferencesFragment;
import renritra.DrawerPrefsFragment;
import renritra.FolderDrawerFragment;
import renritra.HomePreferencesFragment;
import renritra.InterfaceSettingsFragment;
import renritra.LauncherApplication;
import renritra.SearchSettingsFragment;
import renritra.WidgetSettingsFragment;

/** The settings host and its core pages, opened from the running launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

  private ProjektApp app;
  private ProjektLauncher launcher;
  /**
   * This controller is replaced on each openSettings call; shown and the picker helpers reach the
   * newest activity through it.
   */
  private ActivityController<SettingsActivity> controller;

  @Before
  public void setUp() {
    LauncherAppState.INSTANCE = null;
    // The cast requires the test application to be a ProjektApp.
    app = (ProjektApp) RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
    launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
  }

  /** A long press on the home screen, then Home settings in its options; the started intent is run. */
  private SettingsActivity openSettings(String extra) {
    launcher.getWorkspace().performLongClick();
    ViewGroup options = AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    // Clicking only records the started intent, so the settings activity is built from that intent
    // by hand.
    options.getChildAt(options.getChildCount() - 2).performClick();
    Intent intent = shadowOf(launcher).getNextStartedActivity();
    // The extra picks the first page; with null the home page opens.
    if (extra != null) intent.putExtra(extra, true);
    controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    idle();
    return controller.get();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @SuppressWarnings("unchecked")
  private <T extends Fragment> T shown() {
    idle();
    // The unchecked cast lets callers assign the result to any fragment type. A wrong type fails
    // with a ClassCastException at that assignment.
    return (T) controller.get().getVisibleFragment();
  }

  private static Preference click(PreferenceFragmentCompat page, String key) {
    Preference preference = page.findPreference(key);
    preference.performClick();
    idle();
    // The preference is returned so a test can read its title after the click.
    return preference;
  }

  private static void grantStorage() {
    // The permissions are granted on the application shadow, but the activity still has to be told
    // through onRequestPermissionsResult.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Test
  public void settingsOpenFromTheLauncherOnTheHomePageWithItsToolbar() {
    SettingsActivity settings = openSettings(null);
    assertTrue(shown() instanceof HomePreferencesFragment);
    assertEquals("Settings", settings.title.getText().toString());
    View bar = settings.getSupportActionBar().getCustomView();
    assertEquals(View.VISIBLE, bar.findViewById(R.id.search).getVisibility());
    assertEquals(View.GONE, bar.findViewById(R.id.save).getVisibility());
    // the pages are preloaded once per launcher start, for the settings search
    assertFalse(ProjektLauncher.loadFragmentsPending);
    // The index maps each preference to the page class that owns it, and the dock blur switch must
    // map to the dock page.
    assertSame(DockPreferencesFragment.class, SettingsActivity.preferenceFragments.get(
        SettingsActivity.preferenceFragments.keySet().stream()
            .filter(p -> "pages_enable_dock_blur".equals(p.getKey())).findFirst().get()));

    // back on the home page goes to the home screen
    settings.onBackPressed();
    // On the home page, back starts the home intent rather than showing another settings page.
    assertTrue(shadowOf(settings).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void extrasOpenWidgetsAloneOrColoursOverHomeAndNoLauncherStartsIt() {
    SettingsActivity widgets = openSettings("launch_widgets_fragment");
    assertTrue(shown() instanceof WidgetSettingsFragment);
    assertEquals("Widgets", widgets.title.getText().toString());
    widgets.onBackPressed();
    // When opened alone, the widgets page finishes the activity on back.
    assertTrue(widgets.isFinishing());

    SettingsActivity colours = openSettings("launch_color_fragment");
    assertTrue(shown() instanceof ColorPrefsFragment);
    colours.onBackPressed();
    // The colour page was opened over the home page, so back returns there with the Settings
    // title.
    assertTrue(shown() instanceof HomePreferencesFragment);
    assertEquals("Settings", colours.title.getText().toString());

    // With no running launcher, the settings activity starts ProjektLauncher and finishes during
    // create.
    LauncherAppState.INSTANCE.mLauncher = null;
    SettingsActivity alone = Robolectric.buildActivity(SettingsActivity.class).create().get();
    assertTrue(alone.isFinishing());
    assertEquals(ProjektLauncher.class.getName(),
        shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void verificationDialogsComeOnceFromTheLockedFlags() {
    SharedPreferences locked = LauncherApplication.getLockedPrefs();
    // Flags in the locked preferences decide which dialog opens with the settings.
    locked.edit().putBoolean("pref_should_be_grateful", true).commit();
    SettingsActivity settings = openSettings(null);
    AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(thanks.isShowing());
    // The positive button opens this app's store page and sets pref_appreciation_showed, so the
    // next visit adds no dialog and the latest is still thanks.
    thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("market://details?id=projekt.launcher",
        shadowOf(settings).getNextStartedActivity().getDataString());
    assertTrue(locked.getBoolean("pref_appreciation_showed", false));
    openSettings(null);
    assertSame(thanks, ShadowDialog.getLatestDialog());

    locked.edit().putBoolean("pref_show_verification_error", true).commit();
    openSettings(null);
    AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
    // The error dialog cannot be cancelled, and its flag is removed once it is shown, so it
    // appears only once.
    assertFalse(shadowOf(error).isCancelable());
    assertFalse(locked.contains("pref_show_verification_error"));
    error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(error.isShowing());

    locked.edit().putBoolean("pref_show_verification_failed", true).commit();
    openSettings(null);
    Dialog failed = ShadowDialog.getLatestDialog();
    // The failed flag brings a separate dialog, also not cancelable, and that flag is removed in
    // the same way.
    assertNotSame(error, failed);
    assertFalse(shadowOf(failed).isCancelable());
    assertFalse(locked.contains("pref_show_verification_failed"));
  }

  @Test
  public void homeTabsOpenTheirPagesAndPlusStaysLockedUnpaid() {
    SettingsActivity settings = openSettings(null);
    HomePreferencesFragment home = shown();
    click(home, "tab_colors");
    assertTrue(shown() instanceof ColorPrefsFragment);
    assertEquals("Colours", settings.title.getText().toString());
    settings.onBackPressed();
    assertSame(home, shown());
    assertEquals("Settings", settings.title.getText().toString());

    // unpaid: the Plus tabs are locked and the buy entry runs the purchase, which the store refuses
    Preference gestures = click(home, "tab_gestures");
    // A tap on a locked tab keeps the home page on top, and the title is marked with Plus.
    assertSame(home, shown());
    assertEquals("Gestures (Plus)", gestures.getTitle().toString());
    assertEquals("Plus: get it", click(home, "get_plus").getTitle().toString());
    // The refused purchase shows iap_error formatted with -1.
    assertEquals(app.getString(R.string.iap_error, -1), ShadowToast.getTextOfLatestToast());

    click(home, "rate_app");
    assertEquals("market://details?id=projekt.launcher",
        shadowOf(settings).getNextStartedActivity().getDataString());
    click(home, "about_launcher");
    // The about entry shows a toast naming the install source, which is Sideloaded here.
    assertEquals("Sideloaded", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void defaultLauncherGoesThroughTheDummyHomeAndHidesWhenThisIsHome() {
    SettingsActivity settings = openSettings(null);
    HomePreferencesFragment home = shown();
    // this launcher is the home app: the entry is hidden
    assertNull(((PreferenceGroup) home.findPreference("misc")).findPreference("set_default"));
    // The summary names the current home app, and tapping still starts an intent with the home
    // category.
    assertEquals("Projekt Launcher", home.setDefaultPreference.getSummary().toString());
    home.setDefaultPreference.performClick();
    Intent chooser = shadowOf(settings).getNextStartedActivity();
    assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    // The dummy home component is left at its default enabled state after the tap.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager()
        .getComponentEnabledSetting(new ComponentName(app, ProjektDummyLauncher.class)));
  }

  @Test
  public void backupEntryAsksForStorageFirst() {
    SettingsActivity settings = openSettings(null);
    HomePreferencesFragment home = shown();
    click(home, "tab_backup_reset");
    // Without storage, the tab requests permissions with code 15723 instead of opening.
    assertEquals(15723, shadowOf(settings).getLastRequestedPermission().requestCode);
    grantStorage();
    // The results arrays are empty, and the second tap still opens the backup screen because the
    // permission is now granted.
    settings.onRequestPermissionsResult(15723, new String[0], new int[0]);
    click(home, "tab_backup_reset");
    assertEquals(BackupResetActivity.class.getName(),
        shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
  }

  /** Picks the first preset of the picker open under the tag. */
  private int pickFirstPreset(String tag) {
    idle();
    ColorPickerDialog dialog = (ColorPickerDialog) controller.get().getSupportFragmentManager()
        .findFragmentByTag(tag);
    // The first child of the first GridLayout in the dialog is the first preset swatch.
    View swatch = findGrid(dialog.getDialog().getWindow().getDecorView()).getChildAt(0);
    swatch.performClick();
    idle();
    // Returns the dialog's first preset when it has presets; otherwise it returns 0xFFF44336,
    // whose summary #F44336 is checked below.
    return dialog.getArgs().presets != null ? dialog.getArgs().presets[0] : 0xFFF44336;
  }

  /**
   * Searches depth first from view and returns the first GridLayout found, or null.
   */
  private static GridLayout findGrid(View view) {
    if (view instanceof GridLayout) return (GridLayout) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        GridLayout grid = findGrid(((ViewGroup) view).getChildAt(i));
        if (grid != null) return grid;
      }
    }
    return null;
  }

  @Test
  public void coloursArePickedStoredAndTheAccentRestartsToTheColourPage() {
    openSettings("launch_color_fragment");
    ColorPrefsFragment colours = shown();
    PreferenceGroup dock = colours.findPreference("drawer_settings_dock_tweaks");
    // The colour row is absent until its toggle is turned on, and is then added to the dock group.
    assertNull(dock.findPreference("pref_dock_background_color"));
    click(colours, "pref_dock_background_color_toggle");
    assertNotNull(dock.findPreference("pref_dock_background_color"));

    click(colours, "pref_dock_background_color");
    int picked = pickFirstPreset("ColorPrefsFragment|dock_background");
    SharedPreferences prefs = LauncherApplication.getPrefs();
    assertEquals(picked, prefs.getInt("pref_dock_background_color", 0));
    // The summary shows the colour as #RRGGBB: 0xFFF44336 appears as #F44336.
    assertEquals("#F44336", colours.dockBackgroundColorPreference.getSummary().toString());

    SettingsActivity before = controller.get();
    click(colours, "pref_launcher_accent_color");
    int accent = pickFirstPreset("ColorPrefsFragment|launcher_theme");
    assertEquals(app.getResources().getIntArray(R.array.launcher_accent_colors)[0], accent);
    assertEquals(accent, prefs.getInt("pref_launcher_accent_color", 0));
    // Picking the accent recreates the activity, so the controller returns a new instance, which
    // reopens on the colour page.
    assertNotSame(before, controller.get());
    assertTrue(shown() instanceof ColorPrefsFragment);

    ListPreference theme = ((ColorPrefsFragment) shown()).findPreference("pref_launcher_theme");
    // light_theme sets the activity's local night mode to MODE_NIGHT_NO.
    theme.callChangeListener("light_theme");
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, controller.get().getDelegate().getLocalNightMode());
  }

  /** Types a colour into the open picker's hex field and confirms it. */
  private void typeColour(String tag, String hex) {
    idle();
    AlertDialog dialog = (AlertDialog) ((ColorPickerDialog) controller.get().getSupportFragmentManager()
        .findFragmentByTag(tag)).getDialog();
    // The hex field is the last child of the swatch grid's parent.
    ViewGroup content = (ViewGroup) findGrid(dialog.getWindow().getDecorView()).getParent();
    ((EditText) content.getChildAt(content.getChildCount() - 1)).setText(hex);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void typedColoursKeepAlphaOnlyWhereThePickerAllowsIt() {
    openSettings("launch_color_fragment");
    ColorPrefsFragment colours = shown();
    SharedPreferences prefs = LauncherApplication.getPrefs();
    colours.customDrawerBackgroundPreference.performClick();
    typeColour("ColorPrefsFragment|scrim", "#80112233");
    // The scrim picker drops alpha: from #80112233 it takes 801122 as the colour and sets full
    // alpha, giving 0xFF801122.
    assertEquals(0xFF801122, prefs.getInt("pref_custom_drawer_background_color", 0));
    colours.dockBackgroundColorPreference.performClick();
    typeColour("ColorPrefsFragment|dock_background", "#80112233");
    // The dock picker keeps all eight digits as ARGB.
    assertEquals(0x80112233, prefs.getInt("pref_dock_background_color", 0));
    // not a colour: nothing is stored
    colours.dockBackgroundColorPreference.performClick();
    typeColour("ColorPrefsFragment|dock_background", "#zz");
    // Input that does not parse leaves the stored value unchanged.
    assertEquals(0x80112233, prefs.getInt("pref_dock_background_color", 0));
  }

  @Test
  public void interfacePageOpensItsPagesAndExplainsTheLocks() {
    SettingsActivity settings = openSettings(null);
    click((HomePreferencesFragment) shown(), "tab_pages");
    InterfaceSettingsFragment pages = shown();
    assertEquals("Interface", settings.title.getText().toString());
    ListPreference lock = pages.findPreference("pref_lock_screen_mode");
    // There are three lock modes, and choosing the accessibility one opens the accessibility
    // settings.
    assertEquals(3, lock.getEntries().length);
    assertTrue(lock.isEnabled());
    lock.callChangeListener("screen_lock_accessibility");
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
        shadowOf(settings).getNextStartedActivity().getAction());
    SwitchPreference fingerprint = pages.findPreference("fingerprint_lock");
    // With no fingerprint reader, the switch is disabled with that summary and its timeout row is
    // removed.
    assertFalse(fingerprint.isEnabled());
    assertEquals("This device has no fingerprint reader", fingerprint.getSummary().toString());
    assertNull(((PreferenceGroup) pages.findPreference("pages_subsection_biometrics"))
        .findPreference("fingerprint_lock_timeout"));
    assertFalse(pages.findPreference("pref_hidden_dashboards").isSelectable());

    click(pages, "dock_fragment");
    assertTrue(shown() instanceof DockPreferencesFragment);
    settings.onBackPressed();
    assertSame(pages, shown());
  }

  @Test
  public void dockStyleAndBlurFollowTheirSwitchesAndThePermission() {
    SettingsActivity settings = openSettings(null);
    // showFragment opens the dock page directly, without going through the Interface page.
    SettingsActivity.showFragment(settings, new DockPreferencesFragment());
    DockPreferencesFragment dock = shown();
    ListPreference style = dock.findPreference("pages_style_dock");
    // A hidden dock disables the drawer icon switch and blur, and dock_p enables blur again.
    style.callChangeListener("hidden");
    assertFalse(dock.findPreference("pages_show_app_drawer_icon").isEnabled());
    assertFalse(dock.dockBlurPreference.isEnabled());
    style.callChangeListener("dock_p");
    assertTrue(dock.dockBlurPreference.isEnabled());

    // without storage the switch asks for it and stays off
    assertFalse(dock.dockBlurPreference.callChangeListener(true));
    assertEquals(15725, shadowOf(settings).getLastRequestedPermission().requestCode);
    grantStorage();
    settings.onRequestPermissionsResult(15725, new String[0], new int[0]);
    // After the grant the same change is accepted, and the blur strength row is added to the dock
    // category.
    assertTrue(dock.dockBlurPreference.callChangeListener(true));
    assertNotNull(dock.dockCategory.findPreference("pages_dock_blur_strength"));
    assertFalse(dock.findPreference("pages_two_row_dock").isSelectable());
  }

  @Test
  public void drawerPlusRowsStayLockedUnpaid() {
    SettingsActivity settings = openSettings(null);
    SettingsActivity.showFragment(settings, new DrawerPrefsFragment());
    DrawerPrefsFragment drawer = shown();
    assertNull(drawer.drawerCategory.findPreference("app_search_prediction_divider"));
    assertNull(drawer.findPreference("pages_drawer_folders"));
    // suggestions and the tab editor are Plus: a tap does nothing unpaid
    Preference predictions = drawer.findPreference("pref_show_predictions");
    assertFalse(predictions.isSelectable());
    // A tap on a row that is not selectable changes nothing: the divider stays absent and no
    // FolderDrawerFragment is added under its class-name tag.
    predictions.performClick();
    assertNull(drawer.drawerCategory.findPreference("app_search_prediction_divider"));
    Preference tabs = drawer.findPreference("pages_drawer_tabs");
    assertFalse(tabs.isSelectable());
    tabs.performClick();
    idle();
    assertNull(settings.getSupportFragmentManager()
        .findFragmentByTag(FolderDrawerFragment.class.getName()));
  }

  @Test
  public void widgetSwitchesExcludeEachOtherAndTheSearchBarOpensItsPage() {
    SettingsActivity settings = openSettings("launch_widgets_fragment");
    WidgetSettingsFragment widgets = shown();
    SwitchPreference workspace = widgets.findPreference("pref_show_workspace_search_bar");
    SwitchPreference smartspace = widgets.findPreference("pref_smartspace");
    SwitchPreference dockSearch = widgets.findPreference("pref_show_dock_search_bar");
    Preference qsb = widgets.findPreference("google_qsb");
    // smartspace and the dock search bar are on: the home-screen search bar can't be
    assertFalse(workspace.isEnabled());
    assertFalse(smartspace.isSelectable());
    // Turning the dock search bar off still leaves the workspace bar disabled while smartspace
    // stays on.
    click(widgets, "pref_show_dock_search_bar");
    assertFalse(dockSearch.isChecked());
    assertFalse(workspace.isEnabled());
    // the search bar style needs one search bar
    click(widgets, "pref_show_drawer_search_bar");
    assertFalse(qsb.isEnabled());
    // A second tap turns the drawer bar back on and enables the style entry again.
    click(widgets, "pref_show_drawer_search_bar");
    assertTrue(qsb.isEnabled());
    click(widgets, "google_qsb");
    assertTrue(shown() instanceof SearchSettingsFragment);
  }

  @Test
  public void debugActionsRestartTheLauncherAndResetItsState() {
    SettingsActivity settings = openSettings(null);
    click((HomePreferencesFragment) shown(), "tab_debugging");
    DebugPreferencesFragment debug = shown();
    assertEquals("Debugging", settings.title.getText().toString());

    click(debug, "restart_launcher");
    // Restart replaces the running launcher, so a new instance becomes mLauncher.
    Launcher restarted = LauncherAppState.INSTANCE.mLauncher;
    assertNotSame(launcher, restarted);

    // Opens the app's launcher.db by name, to write to and count the favorites table.
    SQLiteDatabase db = app.openOrCreateDatabase("launcher.db", 0, null);
    // A first reset runs before the insert, and the second reset must leave favorites empty.
    click(debug, "reset_homescreen");
    db.execSQL("INSERT INTO favorites (title, itemType) VALUES (?, ?)", new Object[] {"Camera", 0});
    click(debug, "reset_homescreen");
    assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "favorites"));

    LauncherApplication.getPrefs().edit().putString("pref_launcher_theme", "light_theme").commit();
    click(debug, "reset_configuration");
    // Reset clears the stored theme, marks first start as done and restarts the launcher again.
    assertFalse(LauncherApplication.getPrefs().contains("pref_launcher_theme"));
    assertFalse(LauncherApplication.getPrefs().getBoolean("pref_first_start", true));
    assertNotSame(restarted, LauncherAppState.INSTANCE.mLauncher);
  }
}
