/*
 * Robolectric tests that drive the home screen with synthetic touches, back presses and home
 * intents, and check which gesture action runs. Each test first writes its gesture settings as
 * preference pairs and only then builds the activity. Results are read from the activity's queue
 * of started intents, the launcher state, the open floating view, the latest dialog or toast, and
 * the preferences. The helpers share `time`, a clock for the events that each helper moves
 * forward, so successive events reach the gesture detectors spaced out in time.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherState;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import projekt.launcher.activities.SettingsActivity;
import renritra.LauncherApplication;

/** The home screen's gestures: swipes, double taps, home and back, and their actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeGesturesTest {

  /**
   * Set by startHome; tests that need lifecycle calls after setup, such as a new intent, go
   * through it.
   */
  private ActivityController<ProjektLauncher> controller;
  private ProjektLauncher launcher;
  /**
   * Timestamp given to each synthetic event as both down time and event time; it starts at the
   * current uptime and the helpers add 10 to 60 ms between events.
   */
  private long time;

  @Before
  public void setUp() {
    // Drops the singleton left by an earlier test so that building the activity creates it again
    // for this test's application.
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
    time = SystemClock.uptimeMillis();
  }

  /** The camera app answers its launch intent. */
  private static void launchable() {
    // Registers a resolve entry for the MAIN/LAUNCHER intent narrowed to the camera package, so a
    // lookup of that package's launch activity finds the camera's MainActivity.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.example.camera";
    info.activityInfo.name = "com.example.camera.MainActivity";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.camera"), info);
  }

  /** Starts the home screen with the given gesture settings (pairs of key and action). */
  private void startHome(String... actions) {
    SharedPreferences.Editor editor = LauncherApplication.getPrefs().edit();
    // Arguments come in key/value pairs; for example startHome("a", "b", "c", "d") stores a=b and
    // c=d. An odd count throws on the missing value.
    for (int i = 0; i < actions.length; i += 2) editor.putString(actions[i], actions[i + 1]);
    // commit writes synchronously, so the settings are stored before the activity below is built.
    editor.commit();
    // setup() takes the activity through create, start, resume and visible before the test touches
    // it.
    controller = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    launcher = controller.get();
  }

  /**
   * Sends one event with `pointers` pointers to the drag layer: ids 0 to n-1, all at height y, the
   * first at the layer's horizontal centre and each further one 100 px to the right.
   */
  private void touch(int action, float y, int pointers) {
    View layer = launcher.getDragLayer();
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
    for (int i = 0; i < pointers; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = layer.getWidth() / 2f + i * 100;
      coords[i].y = y;
    }
    // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0, edge
    // flags 0, source 0 and flags 0.
    layer.dispatchTouchEvent(MotionEvent.obtain(time, time, action, pointers, properties, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
  }

  /** A swipe from the middle of the screen: fast, with several moves. */
  private void swipe(float distance, int pointers) {
    // Starts at half the drag layer's height, so a distance of -600 on a 1200 px layer would end
    // at the top edge.
    float from = launcher.getDragLayer().getHeight() / 2f;
    touch(MotionEvent.ACTION_DOWN, from, 1);
    // Index 1 shifted into the action bits marks the second pointer going down.
    if (pointers == 2) touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2);
    // Five moves of distance/5 each, 10 ms apart; for distance -600 they reach from-120, from-240
    // and so on to from-600 within 50 ms, and the up follows at 60 ms. A negative distance moves
    // upward.
    for (int step = 1; step <= 5; step++) {
      time += 10;
      touch(MotionEvent.ACTION_MOVE, from + distance * step / 5, pointers);
    }
    time += 10;
    // The up event is sent with a single pointer, even when two were down.
    touch(MotionEvent.ACTION_UP, from + distance, 1);
    // Runs the work posted to the main looper during the gesture before the test asserts anything.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Two taps on the empty home area, between the workspace and the dock. */
  private void doubleTap(int pointers) {
    // Midway between the workspace's bottom and the dock's top, a spot with no icon.
    float y = (launcher.getWorkspace().getBottom() + launcher.getHotseat().getTop()) / 2f;
    // Within a tap the second pointer, if any, goes down and up at the same instant. The up comes
    // 40 ms after the down, and the next tap starts 60 ms later, so the two downs are 100 ms
    // apart.
    for (int tap = 0; tap < 2; tap++) {
      touch(MotionEvent.ACTION_DOWN, y, 1);
      if (pointers == 2) {
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 2);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 2);
      }
      time += 40;
      touch(MotionEvent.ACTION_UP, y, 1);
      time += 60;
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Pops the next started intent and reports its component's class name, or its action if it has
   * no component, or null if nothing more was started. A null result proves no further action ran.
   */
  private String startedClass() {
    Intent started = shadowOf(launcher).getNextStartedActivity();
    return started == null ? null : started.getComponent() != null
        ? started.getComponent().getClassName() : started.getAction();
  }

  @Test
  public void twoFingerDoubleTapRunsOnlyItsOwnAction() {
    startHome("pref_two_finger_double_tap_action", "launcher_settings", "pref_double_tap_action", "lock_screen");
    doubleTap(2);
    assertEquals(SettingsActivity.class.getName(), startedClass());
    // The one-finger double-tap action must not also run on a two-finger double tap.
    assertNull(startedClass());
    doubleTap(1);
    // The lock_screen action, in its default mode, shows up here as the request to add a device
    // admin.
    assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, startedClass());
  }

  @Test
  public void twoFingerSwipeUpOpensTheDrawerAndBackClosesTheOptionsFirst() {
    startHome("pref_two_finger_swipe_up_action", "all_apps", "pref_back_down_action", "launcher_settings");
    swipe(-600, 2);
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    // The first back closes the drawer; the long click then opens the options, and the second back
    // closes them. Neither press may run the back action, which startedClass checks below.
    launcher.onBackPressed();
    launcher.getWorkspace().performLongClick();
    launcher.onBackPressed();
    assertNull(AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL));
    assertNull(startedClass());
  }

  @Test
  public void theOptionsShowTheSavedOverviewItemsInWeightOrderOnScreen() {
    // Each entry is "name:weight". A HashSet has no fixed order, so the order on screen must come
    // from the weights: system_settings 0, settings 1, google_search 2.
    LauncherApplication.getPrefs().edit().putStringSet("key_overview_items",
        new HashSet<>(Arrays.asList("google_search:2", "system_settings:0", "settings:1"))).commit();
    startHome();
    launcher.getWorkspace().performLongClick();
    ViewGroup options = AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    // The options must wrap their content and lie fully inside the drag layer.
    assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, options.getLayoutParams().width);
    assertTrue(options.getTranslationX() + options.getMeasuredWidth() <= launcher.getDragLayer().getWidth());
    assertTrue(options.getTranslationY() + options.getMeasuredHeight() <= launcher.getDragLayer().getHeight());
    assertEquals(launcher.getString(R.string.settings_button_text), ((TextView) options.getChildAt(1)).getText());
    // Clicks the three items in screen order: system settings, launcher settings, Google search.
    for (int i = 0; i < 3; i++) options.getChildAt(i).performClick();
    // the last started first
    assertEquals("com.google.android.googlequicksearchbox.SearchActivity", startedClass());
    assertEquals(SettingsActivity.class.getName(), startedClass());
    assertEquals(Settings.ACTION_SETTINGS, startedClass());
  }

  /** An icon pack's resources as the host serves them: its appfilter gives the camera a green icon. */
  private static Resources iconPack(Resources own) {
    // The Resources subclass answers 1 to every getIdentifier lookup, so both the appfilter name
    // and the drawable name resolve to an id.
    return new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
      @Override
      public int getIdentifier(String name, String type, String pkg) {
        return 1;
      }

      @Override
      public XmlResourceParser getXml(int id) {
        // The appfilter maps the camera's component to a drawable named "camera".
        XmlPullParser parser = Xml.newPullParser();
        try {
          parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{com.example.camera/"
              + "com.example.camera.MainActivity}\" drawable=\"camera\"/></resources>"));
        } catch (XmlPullParserException e) {
          throw new AssertionError(e);
        }
        // The proxy forwards each XmlResourceParser call to the XmlPullParser method with the same
        // name and parameter types, so only methods that XmlPullParser declares are served.
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
            new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> XmlPullParser.class
                .getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
      }

      @Override
      public Drawable getDrawable(int id, Theme theme) {
        // Every drawable the pack gives is solid green, whatever the id.
        return new ColorDrawable(Color.GREEN);
      }
    };
  }

  @Test
  public void theChosenIconPackDrawsTheIcons() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    ComponentName pack = InstalledApps.install(app, "com.example.iconpack", "Green icons", Color.GRAY);
    ResolveInfo theme = new ResolveInfo();
    theme.activityInfo = app.getPackageManager().getActivityInfo(pack, 0);
    // Lists the pack's activity under the "org.adw.launcher.THEMES" intent, which is how the
    // launcher finds it as an icon pack.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), theme);
    // Makes the package manager hand out the resources above for the pack's package.
    ShadowPackageManager.resources.put(pack.getPackageName(), iconPack(app.getResources()));
    startHome("pref_double_tap_action", "show_iconpack");
    doubleTap(1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 1 of the dialog's list must be the pack, shown by its label.
    assertEquals("Green icons", dialog.getListView().getAdapter().getItem(1).toString());
    shadowOf(dialog.getListView()).performItemClick(1);
    // Choosing the pack stores its package name as the icon pack preference.
    assertEquals(pack.getPackageName(), LauncherApplication.getPrefs().getString("pref_icon_pack", null));
    ViewGroup workspace = launcher.getWorkspace();
    for (int i = 0; i < workspace.getChildCount(); i++) {
      TextView icon = (TextView) workspace.getChildAt(i);
      Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
      icon.getCompoundDrawables()[1].setBounds(0, 0, 8, 8);
      icon.getCompoundDrawables()[1].draw(new Canvas(bitmap));
      // Draws each icon's top drawable into an 8x8 bitmap and samples the centre: Camera must be
      // green, and every other icon must not be.
      assertEquals(icon.getText().equals("Camera"), bitmap.getPixel(4, 4) == Color.GREEN);
    }
  }

  @Test
  public void swipeUpOpensTheDrawerAndSwipeDownRunsItsAction() {
    startHome("pref_swipe_down_action", "launcher_settings");
    // Only the swipe-down action is set, so the default upward swipe opens the drawer and starts
    // nothing.
    swipe(-400, 1);
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    assertNull(startedClass());
    launcher.onBackPressed();
    assertTrue(launcher.isInState(LauncherState.NORMAL));
    // A downward swipe of 400 px from the middle runs the swipe-down action.
    swipe(400, 1);
    assertEquals(SettingsActivity.class.getName(), startedClass());
  }

  @Test
  public void aChosenSwipeUpRunsOnceAndLeavesTheDrawerShut() {
    launchable();
    // The one-finger and two-finger upward swipes each have their own action.
    startHome("pref_swipe_up_action", "custom_app", "pref_swipe_up_package", "com.example.camera",
        "pref_two_finger_swipe_up_action", "launcher_settings");
    swipe(-600, 1);
    // The chosen app starts, exactly once, and the drawer stays shut.
    assertEquals("com.example.camera", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    assertNull(startedClass());
    assertTrue(launcher.isInState(LauncherState.NORMAL));
    swipe(-600, 2);
    assertEquals(SettingsActivity.class.getName(), startedClass());
  }

  @Test
  public void homeAndBackOnTheHomeScreenRunTheirActions() {
    startHome("pref_home_down_action", "launcher_settings", "pref_back_down_action", "all_apps");
    // On the home screen, back runs its action and opens the drawer; the next back just closes the
    // drawer.
    launcher.onBackPressed();
    assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    launcher.onBackPressed();
    assertTrue(launcher.isInState(LauncherState.NORMAL));
    // Gives the window focus before the home intent arrives as a new intent; the home action must
    // then run.
    controller.windowFocusChanged(true);
    controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    assertEquals(SettingsActivity.class.getName(), startedClass());
  }

  @Test
  public void actionsLockTheScreenShowTheOptionsAndForgetAMissingApp() {
    startHome("pref_double_tap_action", "lock_screen");
    doubleTap(1);
    assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, startedClass());
    // In accessibility mode, locking opens the accessibility settings and shows a toast.
    LauncherApplication.getPrefs().edit().putString("pref_lock_screen_mode", "screen_lock_accessibility").commit();
    doubleTap(1);
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, startedClass());
    assertEquals(launcher.getString(R.string.accessibility_service_toast), ShadowToast.getTextOfLatestToast());

    LauncherApplication.getPrefs().edit().putString("pref_double_tap_action", "show_overview").commit();
    doubleTap(1);
    AbstractFloatingView options = AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    assertNotNull(options);
    // Closes every open floating view without animation, so isOpen is false at once.
    AbstractFloatingView.closeOpenViews(launcher, false, AbstractFloatingView.TYPE_ALL);
    assertFalse(options.isOpen());

    LauncherApplication.getPrefs().edit().putString("pref_double_tap_action", "custom_app")
        .putString("pref_double_tap_package", "com.example.gone").commit();
    doubleTap(1);
    // A missing app makes the launcher remove both the action and its package from the
    // preferences.
    assertFalse(LauncherApplication.getPrefs().contains("pref_double_tap_action"));
    assertFalse(LauncherApplication.getPrefs().contains("pref_double_tap_package"));
  }
}
