/*
 * Drives the secondary settings pages through a real launcher and SettingsActivity under
 * Robolectric, and checks that choices reach the preferences, the launcher and the page previews.
 * setUp installs the fake apps, runs AsyncTasks inline, clears the static preference index, starts
 * the launcher as home and then the settings activity, and drains the main looper. click taps a
 * preference and returns the fragment that then sits in R.id.container. laidOut, texts and
 * clickRow measure a RecyclerView 1080 pixels wide so its rows exist before they are read or
 * tapped. Pages are reached by tab keys from the home page, or through the settings search for
 * Plus pages.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.utils.CustomAppFilter;
import projekt.launcher.views.ButtonPreference;
import projekt.launcher.views.ColorPickerPreference;
import projekt.launcher.views.EditBottomSheet;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import renritra.AnimationsFragment;
import renritra.ColorPickerDialog;
import renritra.GridsFragment;
import renritra.HiddenAppsFragment;
import renritra.IconStyler;
import renritra.IconographyFragment;
import renritra.LauncherApplication;
import renritra.OverviewCustomizeFragment;
import renritra.SearchFragment;
import renritra.SearchSettingsFragment;
import renritra.TypographyFragment;

/** The other settings pages, opened from the launcher's settings the way a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {

  /**
   * The controller is kept so the first test can end the first activity's lifecycle before it
   * opens a second one.
   */
  private ActivityController<SettingsActivity> controller;
  /**
   * This is the settings activity under test, and it is replaced when a test opens a second one.
   */
  private SettingsActivity settings;

  @Before
  public void setUp() {
    // The static launcher state is cleared so this test builds its own launcher below.
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
    // the previews load apps and wallpaper in AsyncTasks: run them at once
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // the search index is static: each test starts a new settings activity that fills it again
    SettingsActivity.preferenceFragments.clear();
    // The launcher is started first and left running, because tests read
    // LauncherAppState.INSTANCE.mLauncher to see what the settings changed.
    Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    settings = controller.get();
    // Fragment transactions and work posted during setup run only once the main looper is idled.
    idle();
  }

  private static void idle() {
    // Runs the tasks that are due on the main looper, so commits, dialogs and clicks posted by the
    // code under test take effect.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Idles first so a pending fragment transaction is committed; otherwise the previous page would
   * be returned.
   */
  private Fragment shown() {
    idle();
    return settings.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /**
   * The key must exist on the page, because a missing key fails with a NullPointerException rather
   * than an assertion.
   */
  private Fragment click(PreferenceFragmentCompat page, String key) {
    page.findPreference(key).performClick();
    return shown();
  }

  private static RecyclerView laidOut(RecyclerView list) {
    // Width is exactly 1080 and height at most 4000, and layout uses the measured height, so rows
    // beyond 4000 pixels are never bound and texts and clickRow cannot see them.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    return list;
  }

  /**
   * Returns the text of view textId in each bound row, in child order. A row that lacks that view
   * fails with a NullPointerException.
   */
  private static List<String> texts(RecyclerView list, int textId) {
    laidOut(list);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
    }
    return texts;
  }

  /**
   * Taps the first bound row whose textId text equals text exactly, then idles so the tap takes
   * effect. If no row matches, the test fails and names the text.
   */
  private static void clickRow(RecyclerView list, int textId, String text) {
    laidOut(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
        list.getChildAt(i).performClick();
        idle();
        return;
      }
    }
    throw new AssertionError(text + " not in the list");
  }

  @Test
  public void searchFindsPreloadedPreferencesOnASecondVisitAndOpensTheOwningPage() {
    // the first visit ends, taking its index along; the same launcher opens the settings again
    controller.pause().stop().destroy();
    // This second SettingsActivity runs in the same process, and its search must still find
    // preferences on pages this visit has not opened.
    settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    idle();
    settings.findViewById(R.id.search).performClick();
    SearchFragment search = (SearchFragment) shown();
    // The results are checked without idling, so filtering is expected to run as soon as the text
    // changes.
    search.searchView.setQuery("no such setting", false);
    assertEquals(View.GONE, search.recyclerView.getVisibility());
    assertEquals("No settings found for “no such setting”",
        ((TextView) search.getView().findViewById(R.id.search_not_found)).getText().toString());

    // Upper-case TEXT STYLE still finds Label text style, so matching ignores case. The summary
    // row names the page that owns the preference.
    search.searchView.setQuery("TEXT STYLE", false);
    assertEquals(Collections.singletonList("Label text style"), texts(search.recyclerView, R.id.title));
    assertEquals(Collections.singletonList("Typography"), texts(search.recyclerView, R.id.summary));
    clickRow(search.recyclerView, R.id.title, "Label text style");
    TypographyFragment typography = (TypographyFragment) shown();
    ListPreference style = typography.findPreference("pref_text_style");
    // The stored value is read back through LauncherApplication.getPrefs, the same store the page
    // writes to.
    style.setValue("1");
    assertEquals("1", LauncherApplication.getPrefs().getString("pref_text_style", null));
  }

  @Test
  public void chosenGridIsTheGridTheLauncherIsBuiltWith() {
    GridsFragment grids = (GridsFragment) click((PreferenceFragmentCompat) shown(), "tab_grid");
    // Each pair is a preference key and the entry value to store: three columns, four rows.
    for (String[] choice : new String[][] {{"pref_grid_columns", "3"}, {"pref_grid_rows", "4"}}) {
      // as the list's dialog stores a choice
      ListPreference list = grids.findPreference(choice[0]);
      // If the page's listener rejects a value, it is not stored, and the grid assertions below
      // would fail.
      if (list.callChangeListener(choice[1])) list.setValue(choice[1]);
    }
    // The idle lets the launcher apply the new grid before its workspace and device profile are
    // read.
    idle();
    Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
    assertEquals(3, launcher.getWorkspace().getColumnCount());
    // Rows are read from the profile's inv field, not from the workspace.
    assertEquals(4, launcher.getDeviceProfile().inv.numRows);
  }

  @Test
  public void chosenAnimationSpeedScalesTheEditSheetsClose() {
    AnimationsFragment animations = (AnimationsFragment) click((PreferenceFragmentCompat) shown(), "tab_animations");
    ((ListPreference) animations.findPreference("pref_animation_speed")).setValue("2");
    Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
    // A long press on the first workspace child opens a popup menu. Its item at index 1 opens the
    // EditBottomSheet cast below.
    launcher.getWorkspace().getChildAt(0).performLongClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // The shadow hands back the menu's click listener, so the item can be chosen without a touch.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
    idle();
    EditBottomSheet sheet = (EditBottomSheet) WidgetsBottomSheet.getOpenView(launcher);
    // close(true) animates, and the duration is read straight after from the view's animator.
    sheet.close(true);
    assertEquals(400, sheet.animate().getDuration());
  }

  @Test
  public void gestureActionShowsItsLabelAndCustomAppIsPickedAndSaved() {
    settings.findViewById(R.id.search).performClick();
    SearchFragment search = (SearchFragment) shown();
    // This is a partial, lower-case query; only the clicked row's title is matched exactly.
    search.searchView.setQuery("two-finger double", false);
    clickRow(search.recyclerView, R.id.title, "Two-finger double tap");
    GesturesFragment gestures = (GesturesFragment) shown();
    ListPreference doubleTap = gestures.findPreference("pref_double_tap_action");
    // Only the listener runs here, and this call does not store the value.
    doubleTap.callChangeListener("lock_screen");
    assertEquals("Lock the screen", doubleTap.getSummary().toString());

    // The app list for the picker is loaded on the launcher model's worker thread, so that looper
    // is idled before the dialog is read.
    doubleTap.callChangeListener("custom_app");
    shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = picker.getListView();
    // This stays -1 if no label is Camera, and the click below then fails on that index.
    int camera = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // contentEquals is used because getLabel returns a CharSequence.
      if ("Camera".contentEquals(((LauncherActivityInfo) list.getAdapter().getItem(i)).getLabel())) {
        camera = i;
      }
    }
    // performItemClick needs a row view. getView with no convert view builds one, and the index
    // serves as both position and id.
    list.performItemClick(list.getAdapter().getView(camera, null, list), camera, camera);
    idle();
    // The package is saved under the gesture's own package key, and the summary then names the
    // app.
    assertEquals("com.example.camera",
        LauncherApplication.getPrefs().getString("pref_double_tap_package", null));
    assertEquals("Open Camera", doubleTap.getSummary().toString());
  }

  @Test
  public void savedCustomAppComesBackAndTheSystemRequestsGoOut() {
    // commit writes synchronously, so the page opened below reads these values.
    LauncherApplication.getPrefs().edit().putString("pref_swipe_up_action", "custom_app")
        .putString("pref_swipe_up_package", "com.example.maps")
        .putString("pref_swipe_down_action", "custom_app")
        .putString("pref_swipe_down_package", "com.example.gone").commit();
    // the gestures tab is Plus: unpaid, the settings search is the way to its page
    settings.findViewById(R.id.search).performClick();
    SearchFragment search = (SearchFragment) shown();
    search.searchView.setQuery("two-finger double", false);
    clickRow(search.recyclerView, R.id.title, "Two-finger double tap");
    GesturesFragment gestures = (GesturesFragment) shown();
    // A saved custom app shows as Open followed by the app's label.
    assertEquals("Open Maps", gestures.findPreference("pref_swipe_up_action").getSummary().toString());
    // an uninstalled app keeps the entry's label
    assertEquals("Open an app", gestures.findPreference("pref_swipe_down_action").getSummary().toString());

    // The intent asks the system to add a device admin, naming this app's DeviceAdminHandler as
    // the component.
    GesturesFragment.requestDeviceAdmin(settings);
    Intent admin = shadowOf(settings).getNextStartedActivity();
    assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
    assertEquals(new ComponentName(settings, GesturesFragment.DeviceAdminHandler.class),
        admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    // In this setup the condition holds, so the accessibility settings intent is started.
    GesturesFragment.openAccessibilitySettingsIfNeeded(settings);
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
        shadowOf(settings).getNextStartedActivity().getAction());
    // Exactly these two activities were started, and nothing else is queued.
    assertNull(shadowOf(settings).getNextStartedActivity());
  }

  @Test
  public void iconPreviewShowsFourAppsAndTakesThePickedLabelColour() {
    IconographyFragment iconography = (IconographyFragment) click((PreferenceFragmentCompat) shown(), "tab_iconography");
    IconStyler styler = (IconStyler) click(iconography, "icon_styler");
    // The container holds the preview icons, four BubbleTextViews labelled with installed apps.
    ViewGroup row = styler.getView().findViewById(R.id.icon_preview_container);
    assertEquals(4, row.getChildCount());
    List<String> installed = new ArrayList<>();
    // The allowed labels are column 1 of each InstalledApps.APPS row, plus the launcher's own
    // label.
    for (String[] app : InstalledApps.APPS) installed.add(app[1]);
    installed.add("Projekt Launcher");
    for (int i = 0; i < 4; i++) {
      assertTrue(installed.contains(((BubbleTextView) row.getChildAt(i)).getText().toString()));
    }

    // Both switches are turned on first, so the colour preference and the preview use the custom
    // colour.
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_custom_icon_text_color", true)
        .putBoolean("pref_custom_icon_text_color_toggle", true).commit();
    styler.findPreference("pref_custom_icon_text_color").performClick();
    idle();
    // The picker is found by the tag the page gives it: a page name and a colour key joined by a
    // vertical bar.
    ColorPickerDialog picker = (ColorPickerDialog) settings.getSupportFragmentManager()
        .findFragmentByTag("IconPreviewFragment|app_drawer_icon_text_color");
    // The pick is delivered through the activity's onColorSelected callback, as the dialog would
    // deliver it.
    settings.onColorSelected(picker, 0xFF00C853);
    idle();
    assertEquals(0xFF00C853, LauncherApplication.getPrefs().getInt("pref_custom_icon_text_color", 0));
    // One colour must show in three places: the stored int, the first preview icon's text and the
    // preference's colour field.
    assertEquals(0xFF00C853, ((BubbleTextView) row.getChildAt(0)).getCurrentTextColor());
    assertEquals(0xFF00C853, ((ColorPickerPreference) styler.findPreference("pref_custom_icon_text_color")).color);

    // back from the settings search the preview is built again and still follows the settings
    settings.findViewById(R.id.search).performClick();
    idle();
    // Going back rebuilds the page's view, so the row is looked up again below; the old reference
    // would be a detached view.
    settings.onBackPressed();
    idle();
    row = styler.getView().findViewById(R.id.icon_preview_container);
    // The colour is written straight to the preferences, not through the page, and the rebuilt
    // preview must still follow it.
    LauncherApplication.getPrefs().edit().putInt("pref_custom_icon_text_color", 0xFFD50000).commit();
    assertEquals(0xFFD50000, ((BubbleTextView) row.getChildAt(0)).getCurrentTextColor());
  }

  @Test
  public void iconPreviewRefreshTappedWhileItsAppsLoadWaitsForThem() {
    // AsyncTasks are held here instead of run, so refresh can be tapped while the preview's apps
    // are still loading.
    List<Runnable> loading = new ArrayList<>();
    ShadowPausedAsyncTask.overrideExecutor(loading::add);
    IconographyFragment iconography = (IconographyFragment) click((PreferenceFragmentCompat) shown(), "tab_iconography");
    IconStyler styler = (IconStyler) click(iconography, "icon_styler");
    // The refresh tap comes before any held load has run.
    styler.getView().findViewById(R.id.icon_randomize_icon).performClick();
    // Running the held tasks finishes the load. The earlier refresh must then still end with four
    // icons rather than none.
    loading.forEach(Runnable::run);
    idle();
    assertEquals(4, ((ViewGroup) styler.getView().findViewById(R.id.icon_preview_container)).getChildCount());
  }

  @Test
  public void folderIconPreviewShowsWithoutARunningLauncher() {
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_custom_folder_tweaks", true).commit();
    // what the launcher's onDestroy leaves
    LauncherAppState.INSTANCE.mLauncher = null;
    IconographyFragment iconography = (IconographyFragment) click((PreferenceFragmentCompat) shown(), "tab_iconography");
    // The folder preview must build its four icons with mLauncher cleared above.
    IconStyler folders = (IconStyler) click(iconography, "folder_iconography");
    assertEquals(4, ((ViewGroup) folders.getView().findViewById(R.id.icon_preview_container)).getChildCount());
  }

  @Test
  public void longPressOnAHomeScreenOptionDoesWhatItsTapDoes() {
    ProjektLauncher launcher = (ProjektLauncher) LauncherAppState.INSTANCE.mLauncher;
    // A long press on the workspace itself opens the home options. The entry second from the end
    // is Home settings, the one SettingsTest taps.
    launcher.getWorkspace().performLongClick();
    ViewGroup options = AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    // performLongClick returns true only if a long-click listener handled it.
    assertTrue(options.getChildAt(options.getChildCount() - 2).performLongClick());
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void buttonPreferenceShowsItsWidgetOnlyWhileChecked() {
    ButtonPreference button = new ButtonPreference(settings);
    View row = LayoutInflater.from(settings).inflate(androidx.preference.R.layout.preference, null);
    // createInstanceForTests wraps the inflated row, so onBindViewHolder can run without a
    // RecyclerView.
    PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
    button.onBindViewHolder(holder);
    // The same holder is bound again after checking, so the widget frame's visibility must change
    // on each bind.
    assertEquals(View.GONE, row.findViewById(android.R.id.widget_frame).getVisibility());
    button.setChecked(true);
    button.onBindViewHolder(holder);
    assertEquals(View.VISIBLE, row.findViewById(android.R.id.widget_frame).getVisibility());
  }

  @Test
  public void hideAppsPageHidesTheCheckedApps() {
    Fragment pages = click((PreferenceFragmentCompat) shown(), "tab_pages");
    HiddenAppsFragment hide = (HiddenAppsFragment) click((PreferenceFragmentCompat) pages, "hidden_apps_fragment");
    // A tap toggles the row's check, and the hidden set is read only after the page is left.
    clickRow(hide.recyclerView, R.id.label, "Camera");
    settings.getSupportFragmentManager().popBackStack();
    idle();
    // Hidden apps are stored as flattened components, package then activity class, joined by a
    // slash.
    assertEquals(Collections.singleton("com.example.camera/com.example.camera.MainActivity"),
        CustomAppFilter.getHiddenApps());

    // the page shows the hidden apps checked; unchecking shows them again
    hide = (HiddenAppsFragment) click((PreferenceFragmentCompat) shown(), "hidden_apps_fragment");
    // selectedItems holds package names, not components.
    assertEquals(Collections.singletonList("com.example.camera"), hide.selectedItems);
    clickRow(hide.recyclerView, R.id.label, "Camera");
    settings.getSupportFragmentManager().popBackStack();
    idle();
    // Unchecking the only hidden app leaves an empty set.
    assertTrue(CustomAppFilter.getHiddenApps().isEmpty());
  }

  @Test
  public void overviewActionsAreAddedDeletedAndReordered() {
    // Interface > Overview actions
    Fragment pages = click((PreferenceFragmentCompat) shown(), "tab_pages");
    OverviewCustomizeFragment overview =
        (OverviewCustomizeFragment) click((PreferenceFragmentCompat) pages, "overview_fragment");
    assertEquals("Overview actions", settings.title.getText().toString());
    // These are the five default actions, in this order.
    assertEquals(List.of("Wallpapers", "Widgets", "Icon pack", "Home settings", "System settings"),
        texts(overview.recyclerView, R.id.title));

    overview.getView().findViewById(R.id.create_button).performClick();
    idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    Spinner spinner = dialog.findViewById(R.id.spinner);
    // The listener is called directly with position 1, which picks the Google page action. It is
    // appended as the sixth row, index 5.
    spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("Open the Google page", texts(overview.recyclerView, R.id.title).get(5));
    // Each action is stored in the string set as key:position, so the order lives in the number
    // after the colon.
    assertTrue(LauncherApplication.getPrefs().getStringSet("key_overview_items", null).contains("google_page:5"));

    // delete mode: the defaults wallpaper, widgets and settings cannot be checked
    View delete = overview.getView().findViewById(R.id.delete_button);
    // The first tap enters delete mode, rows tapped in that mode are checked, and the second tap
    // removes the checked rows.
    delete.performClick();
    clickRow(overview.recyclerView, R.id.title, "Icon pack");
    // Wallpapers is tapped but cannot be checked, so only Icon pack is removed and the remaining
    // positions become 0 to 4.
    clickRow(overview.recyclerView, R.id.title, "Wallpapers");
    delete.performClick();
    idle();
    assertEquals(List.of("Wallpapers", "Widgets", "Home settings", "System settings", "Open the Google page"),
        texts(overview.recyclerView, R.id.title));
    assertEquals(Set.of("wallpaper:0", "widgets:1", "settings:2", "system_settings:3", "google_page:4"),
        LauncherApplication.getPrefs().getStringSet("key_overview_items", null));

    // reorder: drag the first row by its handle below the second
    RecyclerView list = laidOut(overview.recyclerView);
    // The touch starts at the centre of the first row's drag handle, in list coordinates.
    View handle = list.getChildAt(0).findViewById(R.id.handle);
    float x = handle.getLeft() + handle.getWidth() / 2f;
    float y = list.getChildAt(0).getTop() + handle.getTop() + handle.getHeight() / 2f;
    float rowHeight = list.getChildAt(0).getHeight();
    long time = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
    // There are four moves of 0.3 row each, with a layout after each so rows can shift as the
    // dragged one passes. The up lands 1.2 rows down, past the second row.
    for (int step = 1; step <= 4; step++) {
      list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * rowHeight * 0.3f, 0));
      laidOut(list);
    }
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + rowHeight * 1.2f, 0));
    // idleFor lets the drop animation and any delayed save finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(List.of("Widgets", "Wallpapers", "Home settings", "System settings", "Open the Google page"),
        texts(list, R.id.title));
    // Only the two swapped entries are checked; the others keep their positions.
    assertTrue(LauncherApplication.getPrefs().getStringSet("key_overview_items", null).containsAll(Set.of("widgets:0", "wallpaper:1")));

    // a list two rows high in delete mode: a row scrolled into view shows its checkbox too
    Runnable twoRowsHigh = () -> {
      // The list is exactly two rows high, so later rows are bound only when scrolled into view.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec((int) rowHeight * 2, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, (int) rowHeight * 2);
    };
    twoRowsHigh.run();
    // Delete mode starts while only two rows are bound. The scroll then binds the last row, and
    // that row must follow the mode too.
    delete.performClick();
    twoRowsHigh.run();
    // 4000 pixels overshoots, and the list stops at its end.
    list.scrollBy(0, 4000);
    View last = list.getChildAt(list.getChildCount() - 1);
    assertEquals("Open the Google page", ((TextView) last.findViewById(R.id.title)).getText().toString());
    assertEquals(View.VISIBLE, last.findViewById(R.id.delete).getVisibility());
  }

  @Test
  public void searchBarPreviewFollowsItsSettings() {
    Fragment widgets = click((PreferenceFragmentCompat) shown(), "tab_widgets");
    SearchSettingsFragment searchBar = (SearchSettingsFragment) click((PreferenceFragmentCompat) widgets, "google_qsb");
    // The first child of the preview container is the search bar preview.
    HotseatQsbWidget qsb = (HotseatQsbWidget) ((ViewGroup) searchBar.getView().findViewById(R.id.widget_preview_container)).getChildAt(0);
    assertEquals(View.VISIBLE, qsb.findViewById(R.id.mic_icon).getVisibility());
    searchBar.findPreference("pref_show_search_bar_mic").performClick();
    // The preview is looked up again after each change, in case the page has replaced it.
    qsb = (HotseatQsbWidget) ((ViewGroup) searchBar.getView().findViewById(R.id.widget_preview_container)).getChildAt(0);
    assertEquals(View.GONE, qsb.findViewById(R.id.mic_icon).getVisibility());

    // back from the settings search the preview still follows the settings
    settings.findViewById(R.id.search).performClick();
    idle();
    settings.onBackPressed();
    idle();
    // After returning from the search, this tap turns the mic back on, and the preview must show
    // it.
    searchBar.findPreference("pref_show_search_bar_mic").performClick();
    qsb = (HotseatQsbWidget) ((ViewGroup) searchBar.getView().findViewById(R.id.widget_preview_container)).getChildAt(0);
    assertEquals(View.VISIBLE, qsb.findViewById(R.id.mic_icon).getVisibility());

  }
}
