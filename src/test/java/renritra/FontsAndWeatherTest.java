/*
 * Checks, under Robolectric with native graphics, that a typeface request is loaded off the main
 * thread and that every waiter gets one shared, cached result. It also checks that a font path
 * that cannot be read removes the font preferences, and that the background executor times out,
 * reports failures and retires its idle thread. The remaining checks are that weather codes 1 to 9
 * pick their own icons, and that launcher labels take the chosen font and style. setUp empties the
 * static typeface cache before each test, and fontFile and idleUntil are helpers that several
 * tests share.
 */
package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import com.android.launcher3.LauncherAppState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import projekt.launcher.InstalledApps;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

/** Fonts load on the font thread and are cached; weather codes map to their icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsAndWeatherTest {

  private Context app;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The tests seed and check font keys in this store, and the missing-font test shows that
    // FontCache removes keys from it.
    prefs = LauncherApplication.getPrefs();
    // The cache is static, so without this a typeface loaded by an earlier test could satisfy a
    // later assertSame or containsKey check.
    FontCache.typefaceCache.clear();
  }

  /** A copy of a font the machine has (the one native graphics unpacked), as a user's font file. */
  private File fontFile() throws Exception {
    // Native graphics unpacks its assets under the temp directory into a directory whose name
    // starts with "fonts-", and the first match is used. If there is no match, indexing dirs fails
    // and the calling test errors.
    File[] dirs = new File(System.getProperty("java.io.tmpdir"), "robolectric-nativeruntime-assets")
        .listFiles(file -> file.isDirectory() && file.getName().startsWith("fonts-"));
    File font = new File(dirs[0], "fonts/Roboto-Regular.ttf");
    // Copying gives a file-system path outside the app's assets, as a user's font would have. Each
    // call gets its own temp name, so the cache keys of different tests do not meet.
    File copy = File.createTempFile("user-font", ".ttf");
    Files.copy(font.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    return copy;
  }

  /**
   * Polls up to 500 rounds of 10 ms each (about 5 s) until the list reaches size. Each round idles
   * the main looper so that anything queued on it, such as font replies, can run. It returns
   * quietly on timeout and leaves the caller's size assertion to report it.
   */
  private static void idleUntil(List<?> list, int size) throws InterruptedException {
    for (int i = 0; i < 500 && list.size() < size; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void requestedFontLoadsOnTheFontThreadOnceForAllWaitersAndIsCached() throws Exception {
    String path = fontFile().getPath();
    List<Typeface> replies = new ArrayList<>();
    // Both requests are made before any idling, so the second arrives while the first may still be
    // loading. The test expects one Typeface object for both.
    TypefaceLoader.requestTypeface(app, path, true, result -> replies.add(result.typeface));
    TypefaceLoader.requestTypeface(app, path, true, result -> replies.add(result.typeface));
    idleUntil(replies, 2);
    assertEquals(2, replies.size());
    assertNotNull(replies.get(0));
    // assertSame rather than assertEquals: the two waiters must share one load, not receive two
    // equal typefaces.
    assertSame(replies.get(0), replies.get(1));
    assertSame(replies.get(0), FontCache.loadTypeface(app, path, true));
    // With the font already cached, the synchronous call with a 2000 ms limit hands back that same
    // object.
    assertSame(replies.get(0), TypefaceLoader.getTypefaceSync(app, path, true, 2000));
  }

  @Test
  public void missingFontClearsTheFontPrefsAndIsRetried() {
    // The stored path does not exist, so loading it gives null. Afterwards both font keys are gone
    // and nothing is cached under the path, so a later request reads the file again instead of
    // returning a remembered failure.
    prefs.edit().putString("pref_font_path", "/nowhere/font.ttf").putString("pref_font_name", "Font").commit();
    assertNull(FontCache.loadTypeface(app, "/nowhere/font.ttf", true));
    assertFalse(prefs.contains("pref_font_path"));
    assertFalse(prefs.contains("pref_font_name"));
    assertFalse(FontCache.typefaceCache.containsKey("/nowhere/font.ttf"));
    // an asset the app does not have
    assertNull(FontCache.loadTypeface(app, "fonts/none.ttf", false));
    assertNull(FontCache.loadTypeface(app, null, true));
    // The style is stored as a string: "2" comes back from textStyle as the int 2.
    prefs.edit().putString("pref_text_style", "2").commit();
    assertEquals(2, FontCache.textStyle());
  }

  @Test
  public void executorWaitsWithATimeoutAndEndsItsThreadWhenIdle() throws Exception {
    BackgroundExecutor executor = new BackgroundExecutor("test", 0, 50);
    // A quick task returns its value well inside the 1000 ms limit.
    assertEquals("done", executor.executeWithTimeout(() -> "done", 1000));
    try {
      // The task sleeps 500 ms against a 50 ms limit, so the caller gets InterruptedException with
      // message "timeout" instead of waiting.
      executor.executeWithTimeout(() -> {
        Thread.sleep(500);
        return "late";
      }, 50);
      fail();
    } catch (InterruptedException e) {
      assertEquals("timeout", e.getMessage());
    }
    // a failing call answers null
    assertNull(executor.executeWithTimeout(() -> {
      throw new IllegalStateException();
    }, 1000));
    // All three tasks, including the one that timed out, ran on the one thread started for the
    // first, so startCount is 1.
    assertEquals(1, executor.startCount);
    // the thread quits delayMillis after its last task (on the host's clock); the next task starts a new one
    for (int i = 0; i < 200 && executor.thread != null; i++) {
      // Each of up to 200 rounds runs what the executor posted to the main looper and lets 10 ms
      // of real time pass. The loop ends as soon as thread is null.
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(10);
    }
    assertNull(executor.thread);
    assertEquals(7, (int) executor.executeWithTimeout(() -> 7, 1000));
    // The task after the thread ended started a second thread, so startCount rises to 2.
    assertEquals(2, executor.startCount);
  }

  @Test
  public void weatherCodesMapToTheirIconsAndOthersToUnknown() {
    // The array is indexed by code - 1: code 1 expects clear, code 9 windy, in the order listed.
    int[] icons = {R.drawable.ic_weather_clear, R.drawable.ic_weather_cloudy, R.drawable.ic_weather_fog,
        R.drawable.ic_weather_hazy, R.drawable.ic_weather_icy, R.drawable.ic_weather_rainy,
        R.drawable.ic_weather_snowy, R.drawable.ic_weather_stormy, R.drawable.ic_weather_windy};
    for (int code = 1; code <= 9; code++) {
      // The code is the failure message, so a wrong case names itself. getCreatedFromResId reports
      // which resource the drawable was built from.
      assertEquals(code + "", icons[code - 1],
          shadowOf(WeatherIconMapper.getWeatherIcon(app, code)).getCreatedFromResId());
    }
    // Zero, a negative value and one past the top all fall to the unknown icon.
    for (int code : new int[] {0, -1, 10}) {
      assertEquals(R.drawable.ic_weather_unknown,
          shadowOf(WeatherIconMapper.getWeatherIcon(app, code)).getCreatedFromResId());
    }
  }

  @Test
  public void launcherLabelsTakeTheChosenFontAndStyle() throws Exception {
    String path = fontFile().getPath();
    // Style "1" is paired here with Typeface.BOLD in the final assertion.
    prefs.edit().putString("pref_font_path", path).putString("pref_text_style", "1").commit();
    // Clearing the static instance makes the launcher build its state afresh after the prefs
    // above, rather than reuse one from an earlier test.
    LauncherAppState.INSTANCE = null;
    InstalledApps.installAll(app);
    ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    // The first workspace child is the label whose typeface is checked.
    TextView label = (TextView) launcher.getWorkspace().getChildAt(0);
    assertNotNull(FontCache.typefaceCache.get(path));
    // The expected value is the cached user font with bold applied. assertSame relies on
    // Typeface.create handing back its cached styled instance for the same base and style.
    assertSame(Typeface.create(FontCache.typefaceCache.get(path), Typeface.BOLD), label.getTypeface());
  }
}
