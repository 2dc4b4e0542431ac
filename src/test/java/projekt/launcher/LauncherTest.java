/*
 * Robolectric tests of application startup and the basic home screen. Each test runs on a new
 * application with the sample apps installed. They check the receivers and night mode that startup
 * sets up, the icons on the workspace and the labels in the drawer, and that a swipe opens the
 * drawer and back closes it. Further tests hide apps or install a new one and check that the
 * drawer list follows.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherRootView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import projekt.launcher.spaghet.ProjektApp;
import projekt.launcher.utils.CustomAppFilter;
import renritra.CacheHost;
import renritra.PackageChangeReceiver;

/**
 * Tests the launcher's startup and its app list against the apps that InstalledApps registers.
 */
@RunWith(RobolectricTestRunner.class)
// LauncherActivityInfo.getLabel measures its label's glyphs: only native graphics has them
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

  private ProjektApp app;

  @Before
  public void setUp() {
    // the launcher state is process-wide; each test runs on a new application
    LauncherAppState.INSTANCE = null;
    // The test application is a ProjektApp, so tests can reach its prefs and call its onCreate
    // again.
    app = (ProjektApp) RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
  }

  /**
   * Starts the home activity with default settings and takes it through setup.
   */
  private ProjektLauncher startHome() {
    return Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
  }

  /**
   * Reads the labels of the list's children after a layout, so only rows that have been laid out
   * are counted.
   */
  private static List<String> labels(ProjektLauncher launcher) {
    // the drawer's list shows a change at its next layout
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ViewGroup list = launcher.findViewById(R.id.apps_list_view);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      labels.add(((TextView) list.getChildAt(i)).getText().toString());
    }
    return labels;
  }

  @Test
  public void appStartJoinsBillingReceiversAndNightMode() {
    List<String> receivers = new ArrayList<>();
    // Records a tag for each receiver of the two kinds checked, in the order they were registered,
    // and checks each one's filter on the way.
    for (Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
      if (receiver instanceof PackageChangeReceiver) {
        assertTrue(wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED));
        receivers.add("package");
      } else if (receiver instanceof CacheHost) {
        assertTrue(wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.add("connectivity");
      }
    }
    // Exactly one receiver of each kind, the package receiver first.
    assertEquals(List.of("package", "connectivity"), receivers);
    // the default theme value is transparent_theme
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    // no purchase on this device: Plus stays locked
    assertFalse(ProjektLauncher.isPaid);
    assertNotEquals(57895187, Utilities.isProApp());
  }

  @Test
  public void nightModeFollowsTheThemeValue() {
    // an unknown value leaves night mode as it was
    String[][] cases = {{"light_theme", "1"}, {"no_such_theme", "1"}, {"dark_theme", "2"}};
    for (String[] c : cases) {
      app.prefs.edit().putString("pref_launcher_theme", c[0]).commit();
      // Runs the application's startup again so that it reads the theme value just written.
      app.onCreate();
      assertEquals(c[0], Integer.parseInt(c[1]), AppCompatDelegate.getDefaultNightMode());
    }
  }

  @Test
  public void homeScreenShowsTheInstalledAppsAndSwipesToTheDrawer() {
    ProjektLauncher launcher = startHome();
    // The started activity registers itself with the launcher state.
    assertSame(launcher, LauncherAppState.INSTANCE.mLauncher);
    assertTrue(ProjektLauncher.loadFragmentsPending);
    assertTrue(launcher.findViewById(R.id.launcher) instanceof LauncherRootView);
    assertTrue(launcher.findViewById(R.id.launcher_bg) instanceof ImageView);
    // sorted by title; the launcher's own activity never shows
    assertEquals(List.of("Camera", "Clock", "Mail", "Maps", "Music", "Notes"), labels(launcher));
    // One workspace icon for each of the six sample apps.
    assertEquals(6, launcher.getWorkspace().getChildCount());

    View dragLayer = launcher.getDragLayer();
    long t = SystemClock.uptimeMillis();
    // Down at y 600, a move to 300 after 20 ms and an up at 200 after 40 ms: 400 px upward in 40
    // ms.
    dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
    dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
    dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    assertEquals(View.VISIBLE, launcher.getAppsView().getVisibility());

    launcher.onBackPressed();
    assertTrue(launcher.isInState(LauncherState.NORMAL));
    // Back in the drawer only leaves it and does not finish the home activity.
    assertFalse(launcher.isFinishing());
  }

  @Test
  public void tappingAnIconStartsTheApp() {
    ProjektLauncher launcher = startHome();
    // The first workspace icon is Camera, the first of the labels in sorted order.
    launcher.getWorkspace().getChildAt(0).performClick();
    Intent started = shadowOf(launcher).getNextStartedActivity();
    assertEquals(new ComponentName("com.example.camera", "com.example.camera.MainActivity"),
        started.getComponent());
  }

  @Test
  public void hiddenAppsAndDashboardsLeaveTheListAfterTheReload() {
    ProjektLauncher launcher = startHome();
    String camera = new ComponentName("com.example.camera", "com.example.camera.MainActivity").flattenToString();
    String maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity").flattenToString();

    // a bare package name matches nothing: the set holds flattened components
    CustomAppFilter.setAppHidden(launcher, "com.example.clock", true);
    assertTrue(labels(launcher).contains("Clock"));
    CustomAppFilter.setAppHidden(launcher, camera, true);
    // Maps is hidden through the dashboard set rather than the hidden-apps set, and it leaves the
    // list all the same.
    CustomAppFilter.setDashboardHidden(launcher, maps, true);
    assertEquals(List.of("Clock", "Mail", "Music", "Notes"), labels(launcher));
    assertTrue(CustomAppFilter.getHiddenApps().contains(camera));

    // Clearing all three entries restores the full sorted list.
    CustomAppFilter.setAppHidden(launcher, camera, false);
    CustomAppFilter.setAppHidden(launcher, "com.example.clock", false);
    CustomAppFilter.setDashboardHidden(launcher, maps, false);
    assertEquals(List.of("Camera", "Clock", "Mail", "Maps", "Music", "Notes"), labels(launcher));
  }

  @Test
  public void anInstalledPackageJoinsTheList() {
    ProjektLauncher launcher = startHome();
    InstalledApps.install(app, "com.example.weather", "Weather", 0xFF26C6DA);
    // The package-added broadcast with the new package's URI makes the launcher's receiver reload;
    // idling lets it run.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(labels(launcher).contains("Weather"));
  }
}
