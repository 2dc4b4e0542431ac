/*
 * Robolectric tests drive the backup screens end to end: the list of stored backups, the screen
 * that writes a new backup, the screen that restores one, and the list's long-press sheet and
 * floating menu. setUp empties the backup directory before each test. Zips are built by hand with
 * backup() or through the real BackupActivity, and results are then read from disk, preferences,
 * toasts and started intents. Background work hands its results to the main looper, so waitFor
 * alternates short sleeps with looper idles until a condition holds. Tests that need a screenshot
 * or the app list first build ProjektLauncher as a HOME activity.
 */
package projekt.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.activities.backupreset.RestoreActivity;
import projekt.launcher.spaghet.ProjektApp;
import renritra.LauncherApplication;
import renritra.WallpaperUtils;

/** The backup list, a new backup, restoring one, and the row sheet and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupTest {

  /**
   * The running application, cast so tests can reach its data paths such as getFilesDir and
   * getDatabasePath.
   */
  private ProjektApp app;
  /**
   * The backup directory: backup() writes into it, and the activities under test read and write
   * it.
   */
  private File dir;

  @Before
  public void setUp() {
    // Drops the launcher singleton left by an earlier test, so each test builds its own state and
    // the non-null wait after a restore really waits for a new one.
    LauncherAppState.INSTANCE = null;
    app = (ProjektApp) RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
    // the path is fixed when the class loads, so it outlives a test: start each one empty
    dir = new File(BackupResetActivity.hyperionBackupDir);
    // listFiles returns null when the directory does not exist yet, and the loop condition allows
    // for that; only entries directly inside are removed.
    File[] left = dir.listFiles();
    for (int i = 0; left != null && i < left.length; i++) {
      left[i].delete();
    }
    // The first test puts a plain file at this path, and removing it keeps later tests from seeing
    // that file.
    new File(BackupResetActivity.cflBackupDir).delete();
  }

  /** Runs the main looper until the background work (threads, AsyncTasks) has reached it. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // At most 500 rounds of 10 ms, about five seconds, before the final assertion fails the test;
    // each idle runs whatever background work has posted to the main looper.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private static byte[] png(int color) {
    // A 40 by 80 single-colour image, so any pixel read back after decoding gives the colour
    // passed in.
    Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /** A backup as BackupActivity writes it: entry name, content pairs. */
  private File backup(String name, Object... entries) throws Exception {
    dir.mkdirs();
    File file = new File(dir, name);
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      // Arguments alternate between entry name and content; a String is written as bytes in the
      // platform charset and a byte array as given, and an odd count fails with an index error at
      // the missing content.
      for (int i = 0; i < entries.length; i += 2) {
        zip.putNextEntry(new ZipEntry((String) entries[i]));
        zip.write(entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes() : (byte[]) entries[i + 1]);
        zip.closeEntry();
      }
    }
    return file;
  }

  private static List<String> titles(BackupResetActivity list) {
    List<String> titles = new ArrayList<>();
    for (File file : list.adapter.files) {
      // A null entry in the adapter is the divider row before imported files and shows as "-";
      // sorting makes the result independent of listing order, and "-" sorts before letters and
      // digits.
      titles.add(file == null ? "-" : file.getName());
    }
    Collections.sort(titles);
    return titles;
  }

  private File prefsFile() {
    // The default preference file lives in shared_prefs beside the files directory; tests read it
    // to check what actually reached disk.
    return new File(app.getFilesDir().getParent() + "/shared_prefs/projekt.launcher_preferences.xml");
  }

  @Test
  public void listShowsBackupsAndDeletesACorruptOne() throws Exception {
    // A valid zip with a preview, next to a file with the backup extension that is not a zip.
    backup("home.backup", "preview.png", png(Color.RED), "launcher.db", "x");
    Files.write(new File(dir, "broken.backup").toPath(), "not a zip".getBytes());
    // the other backup directory's path exists but cannot be listed
    File unlisted = new File(BackupResetActivity.cflBackupDir);
    // An empty regular file in place of a directory makes listFiles return null for that path, so
    // the list has to cope with a source it cannot read.
    unlisted.getParentFile().mkdirs();
    Files.write(unlisted.toPath(), new byte[0]);
    BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_view);

    // the thumbnail task finds the corrupt zip, deletes it and reloads the list
    waitFor(() -> !new File(dir, "broken.backup").exists() && list.adapter.files.size() == 1);
    // Rows load their thumbnails in the background, and the progress bar is hidden once the image
    // is set.
    waitFor(() -> rows.getChildAt(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    View row = rows.getChildAt(0);
    assertEquals("home", ((TextView) row.findViewById(R.id.title)).getText().toString());
    assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().startsWith("Last modified: "));
    assertEquals(View.VISIBLE, row.findViewById(R.id.thumbnail).getVisibility());
    assertEquals(View.GONE, list.findViewById(R.id.no_backups_placeholder).getVisibility());

    // With the last backup gone, reloading shows the placeholder and hides the list.
    new File(dir, "home.backup").delete();
    list.loadBackups();
    assertEquals(View.VISIBLE, list.findViewById(R.id.no_backups_placeholder).getVisibility());
    assertEquals(View.GONE, rows.getVisibility());
  }

  @Test
  public void aCorruptBackupIsDeletedEvenIfItsRowWasReboundMeanwhile() throws Exception {
    File home = backup("home.backup", "preview.png", png(Color.RED));
    File broken = new File(dir, "broken.backup");
    Files.write(broken.toPath(), "not a zip".getBytes());
    // AsyncTasks queue on this executor and run only when runAll is called, so the test decides
    // when the background half ends; their results still reach the main looper only on idle.
    PausedExecutorService tasks = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(tasks);
    BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    tasks.runAll();

    // before the task's result arrives, the corrupt backup's row is bound to the other backup
    int brokenRow = list.adapter.files.indexOf(broken);
    // With two files the rows are 0 and 1, so 1 - brokenRow is the other backup's position; after
    // this rebind, the pending result arrives at a holder that shows home.backup.
    list.adapter.onBindViewHolder(rows.findViewHolderForAdapterPosition(brokenRow), 1 - brokenRow);
    shadowOf(Looper.getMainLooper()).idle();
    // The corrupt file is removed and home.backup survives, so the deletion follows the file the
    // task checked and not whatever the row shows when the result arrives.
    assertFalse(broken.exists());
    assertTrue(home.exists());
  }

  @Test
  public void newBackupWritesTheChosenSectionsAndTheScreenshot() throws Exception {
    // A running launcher is needed for the screenshot that the new-backup screen takes.
    Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    // A 1 by 1 blue wallpaper makes the wallpaper section available and gives the screenshot a
    // known background colour.
    WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(new int[] {Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888));
    // A marker value that must turn up in the zip's preferences entry.
    LauncherApplication.getPrefs().edit().putString("pref_marker", "kept").commit();

    // the list's menu opens the new-backup screen
    BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
    list.findViewById(R.id.backup_button).performClick();
    // The click only starts an activity; the test takes the intent it sent from the shadow and
    // builds the next screen from it.
    Intent next = shadowOf(list).getNextStartedActivity();
    assertEquals(BackupActivity.class.getName(), next.getComponent().getClassName());

    BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, next).setup().get();
    assertNotNull(backup.screenshot);
    assertTrue(backup.wallpaperCheckBox.isEnabled());
    View apply = backup.findViewById(R.id.backup_apply);
    // An empty title disables saving, and any text enables it again.
    backup.titleEdit.setText("");
    assertFalse(apply.isEnabled());
    backup.titleEdit.setText("mine");
    assertTrue(apply.isEnabled());
    apply.performClick();
    // The zip is written in the background, and the activity finishes once it is done.
    waitFor(backup::isFinishing);

    File file = new File(dir, "mine.backup");
    assertEquals("Backup saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());
    try (ZipFile zip = new ZipFile(file)) {
      List<String> names = new ArrayList<>();
      zip.stream().forEach(e -> names.add(e.getName()));
      Collections.sort(names);
      // Six entries when every section is chosen; the names are sorted first, so the order inside
      // the zip does not matter.
      assertEquals(List.of("app_icons.db", "launcher.db", "preview.png", "projekt.launcher_preferences.xml",
          "wallpaper.png", "widgetpreviews.db"), names);
      assertTrue(new String(zip.getInputStream(zip.getEntry("projekt.launcher_preferences.xml")).readAllBytes()).contains("kept"));
      // the screenshot shows the launcher over its wallpaper
      Bitmap preview = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("preview.png")));
      // The pixel at x = 1, half way down the decoded preview, must be the wallpaper's blue.
      assertEquals(Color.BLUE, preview.getPixel(1, preview.getHeight() / 2));
    }
    // the staging copies beside the backups are gone
    assertFalse(new File(dir, "preview.png").exists());
    assertFalse(new File(dir, "wallpaper.png").exists());
  }

  private static List<String> labels() {
    // Idling first lets pending loader results bind to the all-apps list before its rows are read;
    // each row is read as a TextView.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup list = LauncherAppState.INSTANCE.mLauncher.findViewById(R.id.apps_list_view);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      labels.add(((TextView) list.getChildAt(i)).getText().toString());
    }
    return labels;
  }

  /** Renames Notes (null: its own title back) as the edit sheet does, and sets the Interface page's Add icon to home. */
  private void renameAndSwitch(String title, boolean addIcon) {
    LauncherApplication.getPrefs().edit().putBoolean("pref_add_icon_to_home", addIcon).commit();
    ViewGroup list = LauncherAppState.INSTANCE.mLauncher.findViewById(R.id.apps_list_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      AppInfo info = (AppInfo) list.getChildAt(i).getTag();
      // The AppInfo comes from the row's tag, and only the entry for the com.example.notes package
      // is written.
      if (info.getTargetComponent().getPackageName().equals("com.example.notes")) {
        LauncherAppState.INSTANCE.mIconCache.addCustomInfoToDataBase(1, 1, null, info, title, null, null);
      }
    }
    // Reloading the model makes the new title and the switch's effect show up.
    LauncherAppState.INSTANCE.mModel.startLoader();
  }

  @Test
  public void restoreBringsBackTheSettingsAndTitlesOfTheBackup() throws Exception {
    Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    // The state saved in the backup: Notes titled Ideas and the add-icon switch off.
    renameAndSwitch("Ideas", false);
    BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
    backup.titleEdit.setText("old");
    backup.findViewById(R.id.backup_apply).performClick();
    waitFor(backup::isFinishing);
    // Then the opposite state, so the restore has something to undo; the list confirms Notes is
    // back under its own title.
    renameAndSwitch(null, true);
    assertEquals(List.of("Camera", "Clock", "Mail", "Maps", "Music", "Notes"), labels());

    RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
        new Intent(app, RestoreActivity.class).putExtra("file_path", new File(dir, "old.backup").getPath())).setup().get();
    // Loading is finished once the progress dialog has been cleared and the settings section can
    // be chosen.
    waitFor(() -> restore.progressDialog == null && restore.settingsCheckBox.isEnabled());
    assertEquals("old", ((TextView) restore.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
    assertNotNull(restore.previewImage.getDrawable());
    restore.findViewById(R.id.backup_apply).performClick();
    waitFor(restore::isFinishing);
    // the launcher is built again over the restored icon database, the settings show the restored switch
    waitFor(() -> LauncherAppState.INSTANCE != null && LauncherAppState.INSTANCE.mLauncher != null);
    // Labels come back in sorted order, with Ideas in place of Notes, which is the title held in
    // the restored icon database.
    assertEquals(List.of("Camera", "Clock", "Ideas", "Mail", "Maps", "Music"), labels());
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    ((PreferenceFragmentCompat) settings.getVisibleFragment()).findPreference("tab_pages").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getVisibleFragment();
    assertFalse(((SwitchPreference) page.findPreference("pref_add_icon_to_home")).isChecked());
    // and another settings change keeps it
    page.findPreference("pages_promise_app").performClick();
    // Reads the file on disk: the write caused by another preference change must still carry the
    // restored false.
    assertTrue(new String(Files.readAllBytes(prefsFile().toPath())).contains("\"pref_add_icon_to_home\" value=\"false\""));
  }

  @Test
  public void sheetSharesRestoresAndDeletes() throws Exception {
    // An empty preview, a launcher database with known text, and a blue wallpaper image.
    File file = backup("sheet.backup", "preview.png", new byte[0], "launcher.db", "db", "wallpaper.png", png(Color.BLUE));
    BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    // A long press on the only row opens its action sheet.
    rows.getChildAt(0).performLongClick();
    assertTrue(list.bottomSheetDialog.isShowing());
    View sheet = list.bottomSheetDialog.findViewById(R.id.dialog_base);
    assertEquals("sheet", ((TextView) sheet.findViewById(R.id.title)).getText().toString());

    sheet.findViewById(R.id.share_container).performClick();
    Intent chooser = shadowOf(list).getNextStartedActivity();
    // Sharing goes through a chooser; the send intent itself is the chooser's EXTRA_INTENT and
    // points at the backup by file Uri.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

    // restore: the home-screen database and the wallpaper, the sections the backup holds
    rows.getChildAt(0).performLongClick();
    list.bottomSheetDialog.findViewById(R.id.restore_container).performClick();
    File db = app.getDatabasePath("launcher.db");
    // Restoring runs in the background and dismisses the sheet when done; after that the database
    // holds the zip's "db" text and the wallpaper is blue.
    waitFor(() -> !list.bottomSheetDialog.isShowing());
    assertEquals("db", new String(Files.readAllBytes(db.toPath())));
    assertEquals(Color.BLUE, WallpaperUtils.getWallpaperBitmap(app).getPixel(0, 0));

    rows.getChildAt(0).performLongClick();
    list.bottomSheetDialog.findViewById(R.id.delete_container).performClick();
    // Deletion is checked straight after the click, with no waiting.
    assertFalse(file.exists());
    assertEquals("Deleted sheet.backup", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, list.findViewById(R.id.no_backups_placeholder).getVisibility());
  }

  @Test
  public void menuShowsTheShadeAndImportsAPickedFile() throws Exception {
    ActivityController<BackupResetActivity> controller = Robolectric.buildActivity(BackupResetActivity.class).setup();
    BackupResetActivity list = controller.get();
    FloatingActionsMenu menu = list.findViewById(R.id.floating_actions_menu);
    View shade = list.findViewById(R.id.shade);
    menu.expand();
    // 300 ms lets the shade's fade finish before its visibility and alpha are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(View.VISIBLE, shade.getVisibility());
    assertEquals(0.3f, shade.getAlpha(), 0.01f);
    // a touch outside the open menu only closes it
    assertFalse(list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertFalse(menu.isExpanded());
    assertEquals(View.GONE, shade.getVisibility());

    list.findViewById(R.id.browse_button).performClick();
    // Browsing goes through a chooser wrapping a GET_CONTENT request for any binary file.
    Intent chooser = shadowOf(list).getNextStartedActivity();
    Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    assertEquals("application/octet-stream", pick.getType());
    // the system picker answers with a document of the shared storage
    File picked = new File(Environment.getExternalStorageDirectory(), "Download/picked.backup");
    picked.getParentFile().mkdirs();
    Files.write(picked.toPath(), new byte[] {1});
    // A document Uri from the external-storage provider on the primary volume, which the list must
    // map back to the file under external storage.
    Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/picked.backup");
    // The file path resolved from the picked document is passed to the restore screen as
    // file_path.
    shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
    Intent restore = shadowOf(list).getNextStartedActivity();
    assertEquals(picked.getPath(), restore.getStringExtra("file_path"));

    // back on the list: the import follows a divider row; a stored import whose file is gone is dropped
    Set<String> imports = new HashSet<>(LauncherApplication.getLockedPrefs().getStringSet("added_restore_files", null));
    // A stored import path with no file behind it.
    imports.add(new File(picked.getParentFile(), "moved.backup").getPath());
    LauncherApplication.getLockedPrefs().edit().putStringSet("added_restore_files", imports).commit();
    // Pausing and resuming reloads the list from disk and from the stored set.
    controller.pause().resume();
    assertEquals(List.of("-", "picked.backup"), titles(list));
    // The reload also rewrites the stored set without the missing path.
    assertEquals(Set.of(picked.getPath()), LauncherApplication.getLockedPrefs().getStringSet("added_restore_files", null));
    picked.delete();
    controller.pause().resume();
    // With no backups and no imports left, neither the divider nor any row remains.
    assertEquals(List.of(), titles(list));
  }

  @Test
  public void restoreOpenedFromAFileManagerIsRememberedAndAnUnreadableOneCloses() throws Exception {
    File file = backup("shared.backup", "preview.png", new byte[0], "launcher.db", "db");
    RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
    waitFor(() -> restore.homescreenCheckBox.isEnabled());
    assertEquals("shared", ((TextView) restore.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
    Set<String> imports = LauncherApplication.getLockedPrefs().getStringSet("added_restore_files", null);
    // A backup opened this way is stored as its Uri string, not as a plain path.
    assertEquals(Set.of(Uri.fromFile(file).toString()), imports);
    // This backup has no preferences entry, so the settings section cannot be chosen.
    assertFalse(restore.settingsCheckBox.isEnabled());

    // The same file is overwritten with text that is not a zip; opening it shows a toast and
    // finishes the activity.
    Files.write(file.toPath(), "not a zip".getBytes());
    RestoreActivity invalid = Robolectric.buildActivity(RestoreActivity.class,
        new Intent(app, RestoreActivity.class).putExtra("file_path", file.getPath())).setup().get();
    waitFor(invalid::isFinishing);
    assertEquals("This file is not a valid backup", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backupWithoutLauncherOrReadableWallpaperLeavesThemOut() throws Exception {
    LauncherApplication.getPrefs().edit().putString("pref_marker", "kept").commit();
    // the launcher state is there, its activity is not
    LauncherAppState.getInstance(app, false);
    BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
    assertNull(backup.screenshot);
    // No wallpaper was set in this test, so the wallpaper section is disabled and unchecked.
    assertFalse(backup.wallpaperCheckBox.isEnabled());
    assertFalse(backup.wallpaperCheckBox.isChecked());
    ((CheckBox) backup.findViewById(R.id.checkbox_homescreen)).setChecked(false);
    // a date title such as 2024/12/16 stays one file
    backup.titleEdit.setText("2024/12/16");
    backup.findViewById(R.id.backup_apply).performClick();
    waitFor(backup::isFinishing);
    // Slashes in the title become dashes in the file name, so the zip lands directly in the backup
    // directory.
    try (ZipFile zip = new ZipFile(new File(dir, "2024-12-16.backup"))) {
      assertEquals(2, zip.size());
      // With no screenshot, the preview entry is written with size 0.
      assertEquals(0, zip.getEntry("preview.png").getSize());
      assertNotNull(zip.getEntry("projekt.launcher_preferences.xml"));
    }

    // the empty preview shows the placeholder image in the list
    BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
    RecyclerView rows = list.findViewById(R.id.recycler_view);
    waitFor(() -> rows.getChildAt(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    ImageView thumbnail = rows.getChildAt(0).findViewById(R.id.thumbnail);
    // An empty preview makes the row fall back to the no_image_available drawable, which is
    // checked by its resource id.
    assertEquals(R.drawable.no_image_available, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
  }
}
