/*
 * Robolectric tests of the drawer's scrim view and the two search bars. Each test writes its
 * preferences, builds the home activity, lets the main looper idle, and then reads pixels that a
 * view draws into a bitmap or reads the view's public fields. Swipes on the drag layer open the
 * drawer, back closes it, and timed idling lets animations and flings finish, so that the scrim's
 * colours, glow, dock strip and shadow, and the search bars' alpha and elevation can be checked in
 * each state.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.views.CustomScrimView;
import projekt.launcher.views.qsb.AllAppsQsbLayout;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import renritra.LauncherApplication;

/** The scrim behind the drawer draws from the prefs; the search bars follow the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrimAndQsbTest {

  /**
   * The launcher's shared preferences, written before startHome so the views read the values when
   * they are built.
   */
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
    prefs = LauncherApplication.getPrefs();
  }

  /**
   * Idles after setup so that layout and any work posted during startup finish before a test
   * measures or draws.
   */
  private ProjektLauncher startHome() {
    ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return launcher;
  }

  /**
   * Down, a move to the midpoint after 20 ms, and the up after 40 ms, all at x 100. When fromY
   * equals toY the three events make a tap.
   */
  private static void swipe(View view, float fromY, float toY) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
  }

  /**
   * Draws the whole view into a bitmap of its own size and returns the ARGB value at (x, y); 0
   * means fully transparent.
   */
  private static int pixel(View view, int x, int y) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap.getPixel(x, y);
  }

  @Test
  public void drawerOpensOverTheShelfInThePrefColourAndTheDockBarFades() {
    prefs.edit().putBoolean("pref_enable_custom_drawer_background", true)
        .putInt("pref_custom_drawer_background_color", 0xFF0000FF).putInt("pref_drawer_opacity_level", 100)
        .putBoolean("pref_dock_background_color_toggle", true).putInt("pref_dock_background_color", 0xFF00FF00)
        .commit();
    ProjektLauncher launcher = startHome();
    CustomScrimView scrim = launcher.findViewById(R.id.scrim_view);
    HotseatQsbWidget qsb = launcher.findViewById(R.id.search_container_hotseat);
    // drawer closed: only the dock strip, in its colour, at the bottom
    assertNotNull(scrim.dockBackground);
    // Two pixels above the bottom edge lies the dock strip.
    assertEquals(0xFF00FF00, pixel(scrim, scrim.getWidth() / 2, scrim.getHeight() - 2));
    assertEquals(0, pixel(scrim, scrim.getWidth() / 2, 10));

    swipe(launcher.getDragLayer(), 600, 200);
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    // 100 % maps to (int) (100 * 2.55) = 254
    assertEquals(0xFE0000FF, pixel(scrim, scrim.getWidth() / 2, 40));
    // The dock search bar starts fading as the drawer opens; after 300 ms the animation is over
    // and the bar is fully transparent.
    assertNotNull(HotseatQsbWidget.getAnimator(qsb));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertNull(HotseatQsbWidget.getAnimator(qsb));
    assertEquals(0f, qsb.getAlpha(), 0f);

    launcher.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // After back the bar returns to full alpha, and the top of the scrim is transparent again.
    assertEquals(1f, qsb.getAlpha(), 0f);
    assertEquals(0, pixel(scrim, scrim.getWidth() / 2, 10));
  }

  @Test
  public void scrimColourFollowsOpacityAndGlowPrefs() {
    prefs.edit().putBoolean("pref_enable_custom_drawer_background", true)
        .putInt("pref_custom_drawer_background_color", 0xFF112233).putInt("pref_drawer_opacity_level", 40)
        .commit();
    CustomScrimView scrim = startHome().findViewById(R.id.scrim_view);
    // 0x66 is 102, which is 40 % of 255; tintWithScrim gives the preference colour's RGB with the
    // alpha passed in.
    assertEquals(0x66112233, scrim.tintWithScrim(Color.alpha(0x66112233)));
    // level 0: the resource alpha
    prefs.edit().putInt("pref_drawer_opacity_level", 0).commit();
    scrim.updateScrimColor();
    assertEquals(0x99112233, scrim.tintWithScrim(153));
    // the glow without a custom background clears the scrim's own alpha
    prefs.edit().putBoolean("pref_enable_custom_drawer_background", false)
        .putBoolean("pref_enable_custom_gradient_glow", true).putInt("pref_glow_overflow", 50).commit();
    CustomScrimView glowing = startHome().findViewById(R.id.scrim_view);
    // The overflow preference is a percentage, so 50 becomes 0.5.
    assertEquals(0.5f, glowing.glowOverflow, 0f);
    assertEquals(153, glowing.scrimAlpha);
    glowing.setGlowProgress(1f);
    // fully open, the glow covers the whole screen
    assertTrue(Color.alpha(pixel(glowing, glowing.getWidth() / 2, 5)) > 0);

    // The offset is clamped to the range 0 to 1: 3 becomes 1 and -1 becomes 0.
    glowing.setWallpaperOffset(3f);
    assertEquals(1f, glowing.wallpaperOffset, 0f);
    glowing.setWallpaperOffset(-1f);
    assertEquals(0f, glowing.wallpaperOffset, 0f);
    glowing.setInsets(new Rect(0, 24, 0, 48));
    // The dock inset is the hotseat bar height plus the bottom inset, 48 here, plus the scrim
    // margin.
    assertEquals(LauncherAppState.INSTANCE.mInvariantDeviceProfile.getDeviceProfile(glowing.getContext()).hotseatBarSizePx + 48 + glowing.scrimMargin, glowing.dockInset, 0f);
  }

  @Test
  public void dockShadowIsMadeOnTheFirstLayoutAndDrawnOverTheDock() {
    prefs.edit().putBoolean("pages_enable_dock_shadow", true).commit();
    CustomScrimView scrim = startHome().findViewById(R.id.scrim_view);
    // (shelf radius + blur) * 2 + 20 wide and half as high: 16 + 8 dp at mdpi
    assertEquals(68, scrim.shadowBitmap.getWidth());
    assertEquals(34, scrim.shadowBitmap.getHeight());
    // The top of the dock, measured from the scrim's bottom by the dock inset.
    int dockTop = scrim.getHeight() - (int) scrim.dockInset;
    // Four pixels above the dock lies the shadow; 40 pixels above there is nothing.
    assertTrue(Color.alpha(pixel(scrim, scrim.getWidth() / 2, dockTop - 4)) > 0);
    assertEquals(0, pixel(scrim, scrim.getWidth() / 2, dockTop - 40));
    // no dock, no shadow
    prefs.edit().putString("pages_style_dock", "hidden").commit();
    CustomScrimView noDock = startHome().findViewById(R.id.scrim_view);
    // Reuses dockTop from the first scrim, so both scrims are taken to have the same height.
    assertEquals(0, pixel(noDock, noDock.getWidth() / 2, dockTop - 4));
  }

  @Test
  public void drawerSearchBarSitsOverTheListAndLiftsWhileItIsScrolled() {
    // Thirty more apps make the drawer list long enough to scroll.
    for (int i = 0; i < 30; i++) {
      InstalledApps.install(RuntimeEnvironment.getApplication(), "com.example.app" + i, "App " + i, 0xFF000000 + i);
    }
    ProjektLauncher launcher = startHome();
    swipe(launcher.getDragLayer(), 600, 200);
    shadowOf(Looper.getMainLooper()).idle();
    AllAppsQsbLayout qsb = launcher.findViewById(R.id.search_container_all_apps);
    // The search bar must end at or above the top of the list.
    assertTrue(qsb.getBottom() <= launcher.findViewById(R.id.apps_list_view).getTop());
    // a fling up scrolls the list over the next frames
    swipe(launcher.getDragLayer(), 400, 100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // While the list is scrolled away from its top, the bar is raised.
    assertTrue(qsb.getElevation() > 0);
    // a fling down scrolls the list back to its top before a drag may close the drawer
    swipe(launcher.getDragLayer(), 100, 400);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0f, qsb.getElevation(), 0f);
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
  }

  @Test
  public void glowFollowsTheDrawerAndTheBlurredDockTheWallpaper() {
    prefs.edit().putBoolean("pref_enable_custom_gradient_glow", true).commit();
    ProjektLauncher launcher = startHome();
    CustomScrimView scrim = launcher.findViewById(R.id.scrim_view);
    // one page: the wallpaper is centred
    assertEquals(0.5f, scrim.wallpaperOffset, 0f);
    swipe(launcher.getDragLayer(), 600, 200);
    // The glow progress is 1 with the drawer open and 0 after back closes it.
    assertEquals(1f, scrim.glowProgress, 0f);
    launcher.onBackPressed();
    assertEquals(0f, scrim.glowProgress, 0f);
  }

  @Test
  public void tappingTheDockSearchBarOpensTheSearch() {
    ProjektLauncher launcher = startHome();
    int[] at = new int[2];
    launcher.findViewById(R.id.search_container_hotseat).getLocationInWindow(at);
    // A tap 10 px below the top of the dock search bar, sent to the window's decor view so the
    // touch goes through the whole view tree.
    swipe(launcher.getWindow().getDecorView(), at[1] + 10, at[1] + 10);
    shadowOf(Looper.getMainLooper()).idle();
    Intent search = shadowOf(launcher).getNextStartedActivity();
    assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
    // The search opens as a web search intent aimed at the Google search app's package.
    assertEquals("com.google.android.googlequicksearchbox", search.getComponent().getPackageName());
  }
}
