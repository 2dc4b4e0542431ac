package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import projekt.launcher.utils.CustomAppFilter;

/**
 * The README's start command: {@code mvn -B -ntp test -Dtest=Start [-Dscreen=...] [-Dhide=...]}.
 * Robolectric creates ProjektApp from the manifest; this starts ProjektLauncher with the HOME intent
 * on a device with a few installed apps, opens the screen named by {@code screen} the way a user
 * reaches it, draws it to {@code target/screens/<screen>.png} and prints what it shows.
 * Screens: {@code launcher} (the home screen, default), {@code all_apps} (swipe up on the home screen),
 * {@code app_info} and {@code edit} (long press on the first app, then App info or Edit in its popup).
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
      default:
        throw new IllegalArgumentException("Unknown screen " + screen + "; known: launcher, all_apps, app_info, edit");
    }
    for (int i = 0; i < 20; i++) {
      // the sheets load icons and file details on background threads, and slide in
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
      Thread.sleep(2);
    }

    File file = new File("target/screens", screen + ".png");
    draw(root, file);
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
