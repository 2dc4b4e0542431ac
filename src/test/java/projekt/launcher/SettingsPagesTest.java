package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import projekt.launcher.fragments.behaviour.GesturesFragment;
import renritra.LauncherApplication;

/** The settings pages of G2: gestures, search, icon previews, hidden apps, drawer tabs, overview actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {

  private AppCompatActivity activity;

  @Before
  public void setUp() {
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(RuntimeEnvironment.getApplication());
  }

  private <T extends Fragment> T open(T fragment) {
    activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction()
        .replace(android.R.id.content, fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    return fragment;
  }

  @Test
  public void gestureActionShowsItsLabelAndCustomAppIsPickedAndSaved() {
    GesturesFragment gestures = open(new GesturesFragment());
    ListPreference doubleTap = gestures.findPreference("pref_double_tap_action");
    doubleTap.callChangeListener("lock_screen");
    assertEquals("Lock the screen", doubleTap.getSummary().toString());

    doubleTap.callChangeListener("custom_app");
    shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = picker.getListView();
    int camera = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if ("Camera".contentEquals(((android.content.pm.LauncherActivityInfo) list.getAdapter().getItem(i)).getLabel())) {
        camera = i;
      }
    }
    list.performItemClick(list.getAdapter().getView(camera, null, list), camera, camera);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("com.example.camera",
        LauncherApplication.getPrefs().getString("pref_double_tap_package", null));
    assertEquals("Open Camera", doubleTap.getSummary().toString());
  }

  @Test
  public void savedCustomAppComesBackAndTheSystemRequestsGoOut() {
    LauncherApplication.getPrefs().edit().putString("pref_swipe_up_action", "custom_app")
        .putString("pref_swipe_up_package", "com.example.maps")
        .putString("pref_swipe_down_action", "custom_app")
        .putString("pref_swipe_down_package", "com.example.gone").commit();
    GesturesFragment gestures = open(new GesturesFragment());
    assertEquals("Open Maps", gestures.findPreference("pref_swipe_up_action").getSummary().toString());
    // an uninstalled app keeps the entry's label
    assertEquals("Open an app", gestures.findPreference("pref_swipe_down_action").getSummary().toString());

    GesturesFragment.requestDeviceAdmin(activity);
    Intent admin = shadowOf(activity).getNextStartedActivity();
    assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
    assertEquals(new ComponentName(activity, GesturesFragment.DeviceAdminHandler.class),
        admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    GesturesFragment.openAccessibilitySettingsIfNeeded(activity);
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
