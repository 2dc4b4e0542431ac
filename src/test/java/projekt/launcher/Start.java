package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.activities.backupreset.RestoreActivity;
import projekt.launcher.utils.CustomAppFilter;
import renritra.LauncherApplication;
import renritra.SearchFragment;

/**
 * The README's start command: {@code mvn -B -ntp test -Dtest=Start [-Dscreen=...] [-Dhide=...]}.
 * Robolectric creates ProjektApp from the manifest; this starts ProjektLauncher with the HOME intent
 * on a device with a few installed apps, opens the screen named by {@code screen} the way a user
 * reaches it, draws it to {@code target/screens/<screen>.png} and prints what it shows.
 * Screens: {@code launcher} (the home screen, default), {@code all_apps} (swipe up on the home screen),
 * {@code options} (a long press on the home screen: its options popup),
 * {@code app_info} and {@code edit} (long press on the first app, then App info or Edit in its popup),
 * {@code backup} (the backup list with a backup just made), {@code restore} (that backup's restore screen),
 * {@code settings_search}, {@code icon_preview}, {@code hide_apps}, {@code overview_actions} (settings pages),
 * {@code settings} (a long press on the home screen, then Home settings: the settings' home page),
 * {@code reset} (from there Debugging > Reset configuration).
 * {@code hide} names an app component (package/class) to hide first, as the launcher's Hide switch does.
 * The plain test run does not pick this class up (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start {

  @Test
  public void start() throws Exception {
    String screen = System.getProperty("screen", "launcher");
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
    ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();

    String hide = System.getProperty("hide", "");
    if (!hide.isEmpty()) {
      // the hidden set holds the full flattened form
      hide = ComponentName.unflattenFromString(hide).flattenToString();
      CustomAppFilter.setAppHidden(launcher, hide, true);
      System.out.println("Hidden: " + hide);
    }
    View root = launcher.getWindow().getDecorView();
    switch (screen) {
      case "launcher":
        break;
      case "all_apps":
        swipeUp(launcher.getDragLayer());
        break;
      case "options":
        launcher.getWorkspace().performLongClick();
        break;
      case "app_info":
      case "edit":
        // the host's side: the app's APK file and version, which the App info sheet reads
        SheetsTest.setPackage(launcher, "com.example.camera", 0, "camera");
        View icon = launcher.getWorkspace().getChildAt(0);
        icon.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().getItem(screen.equals("app_info") ? 0 : 1);
        System.out.println("Long press on " + ((TextView) icon).getText() + ", popup item " + item.getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        break;
      case "backup":
      case "restore":
        root = openBackup(launcher, screen.equals("restore")).getWindow().getDecorView();
        break;
      case "settings_search":
      case "icon_preview":
      case "hide_apps":
      case "overview_actions":
        root = openSettingsPage(launcher, screen).getWindow().getDecorView();
        break;
      case "settings":
        root = openSettings(launcher).getWindow().getDecorView();
        break;
      case "reset":
        root = resetConfiguration(launcher).getWindow().getDecorView();
        break;
      default:
        throw new IllegalArgumentException("Unknown screen " + screen + "; known: launcher, all_apps, options, app_info, edit, "
            + "backup, restore, settings_search, icon_preview, hide_apps, overview_actions, settings, reset");
    }
    for (int i = 0; i < 20; i++) {
      // the sheets load icons and file details on background threads, and slide in
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
      Thread.sleep(2);
    }

    File file = new File("target/screens", screen + ".png");
    draw(root, file);
    if (root != launcher.getWindow().getDecorView()) {
      System.out.println("Wrote " + file.getAbsolutePath());
      return;
    }
    ViewGroup list = launcher.findViewById(
        screen.equals("all_apps") ? R.id.apps_list_view : R.id.workspace);
    StringBuilder apps = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      apps.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i)).getText());
    }
    System.out.println("Screen " + screen + " (" + launcher.getClass().getSimpleName() + ", state "
        + (launcher.getAppsView().getVisibility() == View.VISIBLE ? "all apps" : "home") + ") lists "
        + list.getChildCount() + " apps: " + apps);
    com.android.launcher3.widget.WidgetsBottomSheet sheet =
        com.android.launcher3.widget.WidgetsBottomSheet.getOpenView(launcher);
    if (sheet != null) {
      System.out.println("Open sheet: " + sheet.getClass().getSimpleName() + " for "
          + ((TextView) sheet.findViewById(R.id.title)).getText());
    }
    System.out.println("Launcher state: " + (LauncherAppState.INSTANCE.mLauncher == launcher ? "running" : "none"));
    System.out.println("Wrote " + file.getAbsolutePath());
  }

  /** The settings as a user opens them: a long press on the home screen, then Home settings in its options. */
  private static SettingsActivity openSettings(ProjektLauncher launcher) {
    launcher.getWorkspace().performLongClick();
    ViewGroup options = AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    options.getChildAt(options.getChildCount() - 2).performClick();
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(launcher).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getVisibleFragment();
    StringBuilder entries = new StringBuilder();
    for (int i = 0; i < page.getPreferenceScreen().getPreferenceCount(); i++) {
      PreferenceGroup category = (PreferenceGroup) page.getPreferenceScreen().getPreference(i);
      entries.append(i == 0 ? "" : "; ").append(category.getTitle()).append(":");
      for (int j = 0; j < category.getPreferenceCount(); j++) {
        entries.append(j == 0 ? " " : ", ").append(category.getPreference(j).getTitle());
      }
    }
    System.out.println("Screen settings (" + page.getClass().getSimpleName() + ", title " + settings.title.getText()
        + ") shows " + entries);
    return settings;
  }

  /** Settings > Debugging > Reset configuration, with the settings' preloaded pages listening to the prefs. */
  private static SettingsActivity resetConfiguration(ProjektLauncher launcher) {
    SettingsActivity settings = openSettings(launcher);
    ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("tab_debugging").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    SharedPreferences prefs = LauncherApplication.getPrefs();
    int before = prefs.getAll().size();
    LauncherActivityInfo app = launcher.getSystemService(LauncherApps.class)
        .getActivityList(null, Process.myUserHandle()).get(0);
    IconCache.CacheEntry icon = LauncherAppState.INSTANCE.mIconCache.getCacheEntry(app);
    ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("reset_configuration").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Screen reset (" + settings.title.getText() + "): " + before + " settings -> " + prefs.getAll()
        + "; icon cache cleared " + (LauncherAppState.INSTANCE.mIconCache.getCacheEntry(app) != icon)
        + "; launcher restarted " + (LauncherAppState.INSTANCE.mLauncher != launcher));
    return settings;
  }

  /**
   * A settings page as a user reaches it from the launcher's settings: the search with the query "icon",
   * Iconography > App drawer icons, Interface > Hidden apps or Overview actions.
   */
  private static Activity openSettingsPage(ProjektLauncher launcher, String screen) {
    // the icon preview loads its apps and wallpaper in AsyncTasks: run them at once
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    SettingsActivity settings = openSettings(launcher);
    PreferenceFragmentCompat home = (PreferenceFragmentCompat) settings.getVisibleFragment();
    if (screen.equals("settings_search")) {
      settings.findViewById(R.id.search).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((SearchFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container)).searchView
          .setQuery("icon", false);
    } else if (screen.equals("icon_preview")) {
      home.findPreference("tab_iconography").performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("icon_styler").performClick();
    } else {
      home.findPreference("tab_pages").performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference(
          screen.equals("hide_apps") ? "hidden_apps_fragment" : "overview_fragment").performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Screen " + screen + " (" + settings.getSupportFragmentManager()
        .findFragmentById(R.id.container).getClass().getSimpleName() + ")");
    return settings;
  }

  /**
   * Backup & restore from the launcher's settings (storage access granted): the menu's New backup makes a
   * backup of the running launcher, the list shows it; for restore its row is tapped.
   */
  private static Activity openBackup(ProjektLauncher launcher, boolean restore) throws Exception {
    // a setting chosen before, so that there is a settings file to back up
    Utilities.getPrefs(launcher).edit().putString("pref_launcher_theme", "dark_theme").commit();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    launcher.startActivity(new Intent(launcher, SettingsActivity.class));
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(launcher).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("tab_backup_reset").performClick();
    ActivityController<BackupResetActivity> list = Robolectric.buildActivity(BackupResetActivity.class,
        shadowOf(settings).getNextStartedActivity()).setup();
    list.get().findViewById(R.id.backup_button).performClick();
    BackupActivity backup = Robolectric.buildActivity(BackupActivity.class,
        shadowOf(list.get()).getNextStartedActivity()).setup().get();
    backup.titleEdit.setText("Start");
    backup.findViewById(R.id.backup_apply).performClick();
    waitFor(backup::isFinishing);
    list.pause().resume();
    RecyclerView rows = list.get().findViewById(R.id.recycler_view);
    waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    System.out.println("Screen backup (BackupResetActivity) lists " + list.get().adapter.files + "; toast: "
        + ShadowToast.getTextOfLatestToast());
    if (!restore) {
      return list.get();
    }
    rows.getChildAt(0).performClick();
    RestoreActivity opened = Robolectric.buildActivity(RestoreActivity.class,
        shadowOf(list.get()).getNextStartedActivity()).setup().get();
    waitFor(() -> opened.progressDialog == null);
    System.out.println("Screen restore (RestoreActivity) of " + opened.filePath + ": sections settings "
        + opened.settingsCheckBox.isEnabled() + ", wallpaper " + opened.wallpaperCheckBox.isEnabled()
        + ", home screen " + opened.homescreenCheckBox.isEnabled());
    return opened;
  }

  /** Lets the main looper run until background work (a thread, an AsyncTask) has reported back. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private static void swipeUp(View view) {
    long time = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    float from = view.getHeight() * 0.8f;
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
    for (int step = 1; step <= 5; step++) {
      view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
          x, from - step * view.getHeight() * 0.1f, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP,
        x, from - view.getHeight() * 0.5f, 0));
  }

  /** Draws the window over a plain wallpaper stand-in (the simulated device has no wallpaper). */
  private static void draw(View root, File file) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(0xFF37474F);
    root.draw(canvas);
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
