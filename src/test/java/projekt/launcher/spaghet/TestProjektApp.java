package projekt.launcher.spaghet;

import android.compat.Compatibility;

import java.util.Collections;

/**
 * Test-only application: Robolectric creates Test + the manifest's application, when there is one, in its place,
 * for Start and every test that runs ProjektApp. It makes the host behave as a device does for this app
 * (targetSdk 29): compat change 119147584, which reports clear() to preference listeners with a null key, is on
 * only for apps that target Android 11 or later, yet Robolectric turns it on for every app.
 */
public class TestProjektApp extends ProjektApp {

  @Override
  public void onCreate() {
    // onCreate may run again on the same host (a test restarts the app)
    if (Compatibility.isChangeEnabled(119147584L)) {
      Compatibility.setOverrides(
          new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(119147584L)));
    }
    super.onCreate();
  }
}
