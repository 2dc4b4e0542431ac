/*
 * These Robolectric tests reach the App info and Edit bottom sheets the way a user does: a long
 * press on a workspace icon, then an item in its popup. setUp clears the shared LauncherAppState
 * and calls InstalledApps.installAll before each test. setPackage and installIconPack change what
 * the shadow package manager reports, so they must run before start() builds the launcher that
 * reads it. openSheet and idle advance the main looper so the sheets' background loads and
 * slide-in can finish before the assertions read them.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import projekt.launcher.activities.ChooseIconActivity;
import projekt.launcher.views.AppInfoBottomSheet;
import projekt.launcher.views.EditBottomSheet;
import renritra.FileHasher;

/** A long press on an app opens the popup whose App info and Edit items open the sheets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetsTest {

  private Context app;
  private ProjektLauncher launcher;

  @Before
  public void setUp() {
    // The static instance outlives a single test, so clearing it keeps one test's launcher and
    // model from leaking into the next.
    LauncherAppState.INSTANCE = null;
    app = RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
  }

  /** Gives an installed sample app its APK file, version and flags, as the host would. */
  static File setPackage(Context context, String packageName, int flags, String apkText) throws Exception {
    // GET_ACTIVITIES fills info.activities, which the launcher resolve info further down needs.
    PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
        android.content.pm.PackageManager.GET_ACTIVITIES);
    // The sheet hashes and sizes this file, so the text passed in sets both values; "abc" gives 3
    // B.
    File apk = File.createTempFile("base", ".apk");
    Files.write(apk.toPath(), apkText.getBytes(StandardCharsets.UTF_8));
    info.applicationInfo.sourceDir = apk.getPath();
    // its data: a folder holding 1.5 KiB
    File data = Files.createTempDirectory("data").toFile();
    // 1536 zero bytes under files/, which the sheet reports as "data 1.5 KiB".
    Files.write(Files.createDirectories(data.toPath().resolve("files")).resolve("a"), new byte[1536]);
    info.applicationInfo.dataDir = data.getPath();
    // FLAG_SYSTEM here makes the sheet show the system installer string and hide Uninstall.
    info.applicationInfo.flags = flags;
    info.versionName = "2.1";
    // Together with versionName this is shown as "2.1 (21)".
    info.setLongVersionCode(21);
    // Installing the edited info again replaces the record the shadow held for this package.
    shadowOf(context.getPackageManager()).installPackage(info);
    // its launcher activity resolves, so the app has a launch intent
    android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
    launcher.activityInfo = info.activities[0];
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    return apk;
  }

  private void start() {
    launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
  }

  /**
   * Scans the workspace's direct children and returns the first whose text equals the label, or
   * null. Every child is cast to TextView, so a child of any other type would throw.
   */
  private View icon(String label) {
    ViewGroup workspace = launcher.getWorkspace();
    for (int i = 0; i < workspace.getChildCount(); i++) {
      if (((TextView) workspace.getChildAt(i)).getText().toString().equals(label)) {
        return workspace.getChildAt(i);
      }
    }
    return null;
  }

  /** Long press on the app's icon, then the popup item at index (0 App info, 1 Edit). */
  private <T extends WidgetsBottomSheet> T openSheet(String label, int item) {
    // performLongClick returns true only if a listener handled the press, so this fails if the
    // icon is not found or has no popup.
    assertTrue(icon(label).performLongClick());
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's listener directly with the item at the given index instead of clicking the
    // menu UI.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    idle();
    @SuppressWarnings("unchecked")
    T sheet = (T) WidgetsBottomSheet.getOpenView(launcher);
    return sheet;
  }

  /**
   * 20 rounds of 20 ms virtual time (400 ms in all). The 2 ms real sleeps give background threads
   * time to post their results to the looper.
   */
  private static void idle() {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        // idle cannot throw a checked exception, so an interrupt becomes a test failure.
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Each info row holds its value in a child TextView with android.R.id.summary.
   */
  private static String summary(View sheet, int row) {
    return ((TextView) sheet.findViewById(row).findViewById(android.R.id.summary)).getText().toString();
  }

  @Test
  public void appInfoSheetShowsInstallerVersionFingerprintAndOpensTheStore() throws Exception {
    setPackage(app, "com.example.camera", 0, "abc");
    // The store must itself be installed for its label "Play Store" to appear as the installer.
    InstalledApps.install(app, "com.android.vending", "Play Store", 0xFF01875F);
    app.getPackageManager().setInstallerPackageName("com.example.camera", "com.android.vending");
    start();
    AppInfoBottomSheet sheet = openSheet("Camera", 0);
    assertEquals("Camera", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
    assertEquals("com.example.camera", ((TextView) sheet.findViewById(R.id.packageName)).getText().toString());
    assertEquals("Play Store", summary(sheet, R.id.installed_by));
    assertEquals("2.1 (21)", summary(sheet, R.id.version));
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.app_icon).getVisibility());
    assertEquals(View.GONE, sheet.findViewById(R.id.loading).getVisibility());
    // MD5 of the APK, and its size
    assertEquals("900150983cd24fb0d6963f7d28e17f72", summary(sheet, R.id.fingerprint));
    // 3 bytes of APK text and the 1536-byte data folder, each passed through the sheet's size
    // format.
    assertEquals("App 3 B, data 1.5 KiB", summary(sheet, R.id.storage));
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.uninstall).getVisibility());

    // Tapping the installer row opens the store listing for the package and closes the sheet, as
    // the next four checks show.
    sheet.findViewById(R.id.installed_by).performClick();
    idle();
    Intent store = shadowOf(launcher).getNextStartedActivity();
    assertEquals("https://play.google.com/store/apps/details?id=com.example.camera", store.getDataString());
    assertNull(WidgetsBottomSheet.getOpenView(launcher));
    assertNull(sheet.getParent());

    // The first sheet was removed from its parent, so this long press builds a new one.
    AppInfoBottomSheet again = openSheet("Camera", 0);
    again.findViewById(R.id.uninstall).performClick();
    // Uninstall starts an ACTION_DELETE request.
    assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).getNextStartedActivity().getAction());
  }

  @Test
  public void installerRowFollowsWhoInstalledTheApp() throws Exception {
    // Three installer cases: Maps has FLAG_SYSTEM, Mail has no installer set, and Music names
    // itself.
    setPackage(app, "com.example.maps", ApplicationInfo.FLAG_SYSTEM, "m");
    setPackage(app, "com.example.mail", 0, "m");
    setPackage(app, "com.example.music", 0, "m");
    app.getPackageManager().setInstallerPackageName("com.example.music", "com.example.music");
    start();
    AppInfoBottomSheet maps = openSheet("Maps", 0);
    assertEquals(app.getString(R.string.installed_by_system), summary(maps, R.id.installed_by));
    assertEquals(View.GONE, maps.findViewById(R.id.uninstall).getVisibility());
    // Back closes the open sheet, so the next long press starts from the home screen.
    launcher.onBackPressed();
    assertEquals(app.getString(R.string.installed_by_adb), summary(openSheet("Mail", 0), R.id.installed_by));
    launcher.onBackPressed();
    // an app that names itself as its installer: no installer row
    assertEquals(View.GONE, openSheet("Music", 0).findViewById(R.id.installed_by).getVisibility());
    launcher.onBackPressed();
    // Mail is uninstalled while its sheet opens: no fingerprint or storage row
    List<Runnable> background = new ArrayList<>();
    // Background tasks are queued instead of run, so the package can be removed after the sheet
    // opens but before its file details load.
    ShadowPausedAsyncTask.overrideExecutor(background::add);
    AppInfoBottomSheet mail = openSheet("Mail", 0);
    shadowOf(app.getPackageManager()).removePackage("com.example.mail");
    // The queued loads now run against a package that no longer exists.
    background.forEach(Runnable::run);
    idle();
    assertEquals(View.GONE, mail.findViewById(R.id.storage).getVisibility());

    // formatSize divides by 1024 per unit with one decimal: 1023 stays in bytes, 1536 / 1024 = 1.5
    // KiB, and Long.MAX_VALUE is just under 2^63 = 8 × 2^60, so 8.0 EiB.
    assertEquals("0 B", AppInfoBottomSheet.formatSize(0));
    assertEquals("1023 B", AppInfoBottomSheet.formatSize(1023));
    assertEquals("1.5 KiB", AppInfoBottomSheet.formatSize(1536));
    assertEquals("1.0 MiB", AppInfoBottomSheet.formatSize(1 << 20));
    assertEquals("8.0 EiB", AppInfoBottomSheet.formatSize(Long.MAX_VALUE));
    // A missing APK makes the hasher return null rather than throw.
    assertNull(FileHasher.calculateMD5(new File("/nowhere/base.apk")));
  }

  @Test
  public void editSheetRenamesResetsAndHidesTheApp() {
    start();
    EditBottomSheet sheet = openSheet("Notes", 1);
    EditText title = sheet.findViewById(R.id.title);
    assertEquals("Notes", title.getText().toString());
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.reset).getVisibility());
    title.setText("Ideas");
    // Editing the title alone sets iconChanged, which the sheet checks when it closes.
    assertTrue(sheet.iconChanged);
    launcher.onBackPressed();
    // closing refreshed the icons: the app shows under its new title, and keeps it on a new load
    assertTrue(icon("Ideas") != null);
    // Clearing the icon cache and reloading the model proves the new title is stored apart from
    // the cache.
    LauncherAppState.INSTANCE.mIconCache.clear();
    LauncherAppState.INSTANCE.mModel.startLoader();
    assertTrue(icon("Ideas") != null);

    EditBottomSheet again = openSheet("Ideas", 1);
    // Reset puts back the package's own label.
    again.findViewById(R.id.reset).performClick();
    assertEquals("Notes", ((EditText) again.findViewById(R.id.title)).getText().toString());
    // no icon pack installed
    again.findViewById(R.id.app_icon).performClick();
    assertEquals(app.getString(R.string.icon_pack_missing), ShadowToast.getTextOfLatestToast());
    launcher.onBackPressed();
    assertTrue(icon("Notes") != null);

    EditBottomSheet hide = openSheet("Notes", 1);
    Switch hideSwitch = hide.findViewById(R.id.switchWidget);
    assertFalse(hideSwitch.isChecked());
    // Each tap on the Hide row flips the switch and adds the icon to or removes it from the
    // workspace.
    hide.findViewById(R.id.hide).performClick();
    assertNull(icon("Notes"));
    assertTrue(hideSwitch.isChecked());
    hide.findViewById(R.id.hide).performClick();
    assertTrue(icon("Notes") != null);
  }

  /**
   * Installs an icon pack as the host would: it answers the icon packs' intent and serves its appfilter
   * (xml id 1) and its icons, one solid colour each (drawable ids from 0x100).
   */
  private void installIconPack(String appfilter, List<String> icons) throws Exception {
    InstalledApps.install(app, "com.example.icons", "Icons", 0xFF000000);
    ResolveInfo pack = new ResolveInfo();
    pack.activityInfo = app.getPackageManager().getPackageInfo("com.example.icons",
        android.content.pm.PackageManager.GET_ACTIVITIES).activities[0];
    // The launcher finds icon packs by resolving this intent action.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
    // The shadow package manager hands out these resources for the pack's package name.
    ShadowPackageManager.resources.put("com.example.icons", new Resources(app.getAssets(),
        app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
      @Override
      public int getIdentifier(String name, String type, String defPackage) {
        // With icons ["lens", "pin"], "lens" maps to 0x100 and "pin" to 0x101, "appfilter" to 1,
        // and any other name to 0.
        return icons.contains(name) ? 0x100 + icons.indexOf(name) : name.equals("appfilter") ? 1 : 0;
      }

      @Override
      public XmlResourceParser getXml(int id) {
        // Ignores the id and builds a new parser over the appfilter text on each call, so every
        // read starts from the top.
        org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
        try {
          parser.setInput(new StringReader(appfilter));
        } catch (Exception e) {
          throw new AssertionError(e);
        }
        // A dynamic proxy lets the plain pull parser be returned as an XmlResourceParser by
        // forwarding every call to it.
        return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> method.invoke(parser, args));
      }

      @Override
      public android.graphics.drawable.Drawable getDrawable(int id, Resources.Theme theme) {
        // The colour encodes the id: "pin" (0x101) gives 0xFF000101, the value checked on the app
        // icon.
        return new ColorDrawable(0xFF000000 + id);
      }
    });
  }

  /** The pack's popup in the app's Edit sheet, its one pack chosen: the chooser it opens, with its icons. */
  private ChooseIconActivity chooseIcon(EditBottomSheet sheet, List<String> icons) {
    // With a pack installed, the icon tap opens the pack popup rather than the missing-pack toast;
    // item 0 is the only pack.
    sheet.findViewById(R.id.app_icon).performClick();
    sheet.iconPackPopup.performItemClick(0);
    ChooseIconActivity chooser = Robolectric.buildActivity(ChooseIconActivity.class,
        shadowOf(launcher).getNextStartedActivity()).setup().get();
    // icons is an output parameter: it is cleared and refilled with the chooser's current items.
    icons.clear();
    for (int i = 0; i < chooser.adapter.getCount(); i++) {
      icons.add(chooser.adapter.getItem(i));
    }
    return chooser;
  }

  @Test
  public void choosingAPackInTheEditSheetOpensItsIconsAndTheTappedOneShowsOnTheApp() throws Exception {
    installIconPack("<resources><item component=\"ComponentInfo{com.example.camera/com.example.camera.MainActivity}\" "
        + "drawable=\"lens\"/><item component=\"ComponentInfo{x/x.Main}\" drawable=\"pin\"/></resources>",
        List.of("lens", "pin"));
    start();
    List<String> icons = new ArrayList<>();
    // a pack that maps no icon to the app: one list of all its icons
    chooseIcon(openSheet("Notes", 1), icons);
    assertEquals(List.of("lens", "pin"), icons);
    launcher.onBackPressed();

    // the icon mapped to the app first, then all; a query narrows them, a tapped icon shows on the app
    EditBottomSheet sheet = openSheet("Camera", 1);
    ChooseIconActivity chooser = chooseIcon(sheet, icons);
    // Camera's mapped icon "lens" comes first and then the full list, so "lens" appears twice.
    assertEquals(List.of("lens", "lens", "pin"), icons);
    // "PI" matches "pin" regardless of case, leaving one item.
    chooser.searchView.setQuery("PI", false);
    assertEquals(1, chooser.adapter.getCount());
    ((GridView) chooser.findViewById(R.id.icon_grid)).performItemClick(null, 0, 0);
    assertTrue(chooser.isFinishing());
    assertEquals(0xFF000101, ((ColorDrawable) ((ImageView) sheet.findViewById(R.id.app_icon)).getDrawable()).getColor());
    launcher.onBackPressed();
    // Index 1 of the compound drawables is the top one, where the workspace icon draws its image.
    FastBitmapDrawable shown = (FastBitmapDrawable) ((TextView) icon("Camera")).getCompoundDrawables()[1];
    // The pixel at (4, 4) lies inside the solid-coloured icon, so it shows the chosen colour.
    assertEquals(0xFF000101, shown.getBitmap().getPixel(4, 4));
  }
}
