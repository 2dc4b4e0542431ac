/*
 * Robolectric tests follow LauncherBridge, the part of ProjektLauncher that links the launcher to
 * the Google app's feed overlay through FeedClient and puts wallpaper-derived colours into its
 * callback extras. In one test the overlay service cannot be bound, and the test checks the bridge
 * state, the colour hints and the effect of the feed and smartspace switches. In the other, a fake
 * overlay binder records each transaction while the test drives the launcher's lifecycle, the back
 * gesture and finally its destruction.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.uioverrides.WallpaperColorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.views.smartspace.SmartspaceView;
import renritra.FeedClient;
import renritra.LauncherApplication;
import renritra.LauncherBridge;

/** The launcher's callbacks drive the Google feed client and follow the wallpaper colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBridgeTest {

  @Before
  public void setUp() {
    // Clears the launcher singleton from earlier tests.
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
  }

  @Test
  public void feedFollowsItsSwitchAndTheWallpaperColoursWithoutTheGoogleApp() {
    // no Google app: its overlay service cannot be bound
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.launcher3.WINDOW_OVERLAY");
    ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    LauncherBridge bridge = launcher.launcherBridge;
    // the feed is on by default: the launcher asked to bind the Google app's overlay service; nothing attaches
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
        .contains(bridge.feedClient.connection.connection));
    assertTrue(bridge.started);
    assertFalse(bridge.feedState.connected);
    assertNull(bridge.feedClient.overlay);
    // The hint is the all-apps background colour composited over dark grey at alpha 153 of 255,
    // the value expected before any wallpaper colours are reported.
    int scrim = launcher.getResources().getColor(R.color.all_apps_background, null);
    assertEquals(ColorUtils.compositeColors(scrim, ColorUtils.setAlphaComponent(Color.DKGRAY, 153)),
        bridge.callbackExtras.getInt("background_color_hint"));
    assertFalse(bridge.callbackExtras.getBoolean("is_background_dark", true));

    // Wallpaper colours with red as primary and blue as secondary; the secondary hint becomes the
    // scrim over blue at the same alpha.
    WallpaperColorInfo.getInstance(launcher).onColorsChanged(
        new WallpaperColors(Color.valueOf(Color.RED), Color.valueOf(Color.BLUE), null), WallpaperManager.FLAG_SYSTEM);
    assertEquals(ColorUtils.compositeColors(scrim, ColorUtils.setAlphaComponent(Color.BLUE, 153)),
        bridge.callbackExtras.getInt("background_secondary_color_hint"));

    // Turning the feed switch off changes the client's flags at once, and a refresh then leaves it
    // without a client.
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_minus_one", false).commit();
    assertEquals(2 | 4 | 8, bridge.feedClient.flags);
    bridge.feedClient.refresh();
    assertNull(bridge.feedClient.connection.client);

    SmartspaceView smartspace = (SmartspaceView) launcher.findViewById(R.id.search_container_workspace);
    assertFalse(smartspace.isDoubleLine());
    // Turning events on makes the smartspace two lines tall and shows its title.
    LauncherApplication.getPrefs().edit().putBoolean("pref_smartspace_show_events", true).commit();
    assertTrue(smartspace.isDoubleLine());
    assertEquals(View.VISIBLE, smartspace.findViewById(R.id.smartspace_title).getVisibility());
  }

  @Test
  public void feedReconnectsAfterItsSwitchHearsTheLauncherAndOpensOnTheGooglePageAction() {
    Application app = RuntimeEnvironment.getApplication();
    List<String> calls = new ArrayList<>();
    // the Google app's overlay service: it notes each call (transaction:value) the launcher makes
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(FeedClient.getServiceIntent(app, false),
        new ComponentName(FeedClient.GOOGLE_APP, "Overlay"), new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the caller wrote this interface token, so only calls made through that
            // interface are recorded; each is stored as its code relative to
            // FIRST_CALL_TRANSACTION and its first int argument.
            data.enforceInterface("renritra.FeedOverlay");
            calls.add(code - IBinder.FIRST_CALL_TRANSACTION + ":" + data.readInt());
            return true;
          }
        });
    ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    LauncherBridge bridge = controller.get().launcherBridge;
    assertTrue(bridge.feedState.connected);
    // Switching the feed off disconnects straight away.
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_minus_one", false).commit();
    assertFalse(bridge.feedState.connected);
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_minus_one", true).commit();
    // Calls made before this point are dropped, so only those caused by the restart are counted.
    calls.clear();
    // back from the settings: the feed attaches again and hears that the launcher is started
    controller.pause().stop().restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(bridge.feedState.connected);
    // Exactly one call: transaction 0 with argument 1.
    assertEquals(Arrays.asList("0:1"), calls);
    // google_page must be one of the gesture action values before it is stored as the back action.
    assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.gesture_actions_values)).contains("google_page"));
    LauncherApplication.getPrefs().edit().putString("pref_back_down_action", "google_page").commit();
    controller.get().onBackPressed();
    // Back now sends transaction 1 with argument 1 to the overlay.
    assertEquals(Arrays.asList("0:1", "1:1"), calls);
    // a destroyed launcher's callbacks no longer follow the wallpaper colours or the feed switch
    controller.pause().stop().destroy();
    assertFalse(WallpaperColorInfo.getInstance(app).mListeners.contains(bridge.callbacks));
    LauncherApplication.getPrefs().edit().putBoolean("pref_enable_minus_one", false).commit();
    // The flags stay at 1 | 2 | 4 | 8 instead of dropping to 2 | 4 | 8, as they did for the live
    // launcher in the other test.
    assertEquals(1 | 2 | 4 | 8, bridge.feedClient.flags);
  }
}
