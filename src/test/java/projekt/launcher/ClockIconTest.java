/*
 * Robolectric tests check that a clock app's icon is drawn as a live clock. A fake clock package
 * is installed. Its icon is a layered face with three rotating hands, and its meta-data names the
 * hand layers and a default hour. The launcher is then built, and that app's workspace icon must
 * be an IconDrawable whose hand levels match the current time and whose calendar follows time-zone
 * broadcasts. Two more tests cover how TimeZoneDrawableFactory handles layer indices and the
 * icon-pack path in DynamicDrawableFactory.
 */
package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.graphics.DrawableFactory;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import projekt.launcher.utils.clock.DynamicDrawableFactory;
import renritra.AdaptiveIconRenderer;
import renritra.IconDrawable;
import renritra.IconsHandler;
import renritra.TimeZoneDrawableFactory;

/** The clock app's icon is drawn live through DrawableFactory and follows time-zone changes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockIconTest {

  private Context app;

  @Before
  public void setUp() {
    // Clears the launcher singleton from earlier tests, so each test gets its own icon cache.
    LauncherAppState.INSTANCE = null;
    app = RuntimeEnvironment.getApplication();
    InstalledApps.installAll(app);
  }

  /** A clock face with hour, minute and second hands that turn with their level. */
  static LayerDrawable clockFace() {
    // Layer 0 is the dial and layers 1 to 3 are the hands; a RotateDrawable set from 0 to 360
    // degrees turns by level / 10000 of a full turn, so level 5000 is half a turn.
    Drawable[] layers = new Drawable[4];
    layers[0] = new ShapeDrawable();
    for (int i = 1; i < 4; i++) {
      RotateDrawable hand = new RotateDrawable();
      hand.setDrawable(new ShapeDrawable());
      hand.setFromDegrees(0);
      hand.setToDegrees(360);
      layers[i] = hand;
    }
    return new LayerDrawable(layers);
  }

  /** Installs the stock clock, whose meta-data names its hand layers, as the host would. */
  private void installStockClock() {
    ApplicationInfo appInfo = new ApplicationInfo();
    // Package and class come from AdaptiveIconRenderer.adaptiveComponent, so the installed
    // activity matches that component.
    appInfo.packageName = AdaptiveIconRenderer.adaptiveComponent.getPackageName();
    ActivityInfo activity = new ActivityInfo();
    activity.packageName = appInfo.packageName;
    activity.name = AdaptiveIconRenderer.adaptiveComponent.getClassName();
    activity.nonLocalizedLabel = "Desk clock";
    activity.applicationInfo = appInfo;
    activity.icon = 1;
    activity.exported = true;
    activity.metaData = new Bundle();
    // Layer indices 1, 2 and 3 match clockFace's hands, and the default hour of 10 gives the time
    // the art shows.
    String prefix = "com.google.android.apps.nexuslauncher.";
    activity.metaData.putInt(prefix + "HOUR_LAYER_INDEX", 1);
    activity.metaData.putInt(prefix + "MINUTE_LAYER_INDEX", 2);
    activity.metaData.putInt(prefix + "SECOND_LAYER_INDEX", 3);
    activity.metaData.putInt(prefix + "DEFAULT_HOUR", 10);
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = appInfo.packageName;
    packageInfo.applicationInfo = appInfo;
    packageInfo.activities = new ActivityInfo[] {activity};
    shadowOf(app.getPackageManager()).installPackage(packageInfo);
    // Icon resource 1 of the package resolves to a fresh clock face.
    shadowOf(app.getPackageManager()).addDrawableResolution(appInfo.packageName, 1, clockFace());
    // The LauncherActivityInfo is built by reflection from the activity and the current user, then
    // added to the LauncherApps shadow so the launcher lists the app.
    LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
        ClassParameter.from(Context.class, app),
        ClassParameter.from(LauncherActivityInfoInternal.class,
            new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
    shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
  }

  @Test
  public void homeScreenDrawsTheStockClockLiveAndFollowsTheTimeZone() {
    installStockClock();
    ProjektLauncher launcher = Robolectric.buildActivity(ProjektLauncher.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    // The launcher's factory must be the dynamic one for the clock icon to be drawn live.
    assertTrue(DrawableFactory.get(launcher) instanceof DynamicDrawableFactory);
    ViewGroup workspace = launcher.getWorkspace();
    IconDrawable clock = null;
    // Every workspace child is read as a TextView whose icon is its top compound drawable.
    for (int i = 0; i < workspace.getChildCount(); i++) {
      TextView icon = (TextView) workspace.getChildAt(i);
      Drawable top = icon.getCompoundDrawables()[1];
      if (icon.getText().toString().equals("Desk clock")) {
        clock = (IconDrawable) top;
      } else {
        // the other apps keep their plain icon
        assertEquals(FastBitmapDrawable.class, top.getClass());
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    // Drawing once sets the hand levels from the drawable's calendar before they are read.
    clock.draw(new Canvas(bitmap));
    LayerDrawable face = clock.info.getLayerDrawable();
    Calendar now = clock.info.calendar;
    // the art shows 10:00:00; each hand turns once over the levels 0..10000
    int seconds = now.get(Calendar.HOUR) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    assertEquals(Math.floorMod(seconds - 36000, 43200) * 10000 / 43200, face.getDrawable(1).getLevel());
    assertEquals(now.get(Calendar.SECOND) * 10000 / 60, face.getDrawable(3).getLevel());

    // The zone is taken from the broadcast's time-zone extra.
    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Asia/Tokyo", clock.info.calendar.getTimeZone().getID());
    // no zone in the broadcast: the device's zone
    app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(TimeZone.getDefault().getID(), clock.info.calendar.getTimeZone().getID());
  }

  @Test
  public void clockDrawableRangeChecksHandLayersAndOwnsItsCopy() {
    TimeZoneDrawableFactory factory = new TimeZoneDrawableFactory(app);
    LayerDrawable face = clockFace();
    Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    IconDrawable drawable = (IconDrawable) factory.createDrawable(icon, face,
        new TimeZoneDrawableFactory.Metadata(4, -2, 3, 7, 8, 9));
    // The face has layers 0 to 3, so hour index 4 is past the end and minute index -2 is negative;
    // both become -1, while second index 3 is kept.
    assertEquals(-1, drawable.info.hourLayer);
    assertEquals(-1, drawable.info.minuteLayer);
    assertEquals(3, drawable.info.secondLayer);
    // the default time is not a layer index and is kept as given
    assertEquals(9, drawable.info.defaultSecond);
    // The drawable works on its own copy of the face, so setting hand levels leaves the caller's
    // LayerDrawable untouched.
    assertNotSame(face, drawable.info.drawable);
    // The drawable is also held in the factory's drawables collection.
    assertTrue(factory.drawables.contains(drawable));
  }

  @Test
  public void iconPackClockIsUsedOnlyWithoutACustomIcon() {
    // The test app set includes a com.example.clock activity; its title and icon bitmap are filled
    // in through the icon cache.
    LauncherActivityInfo info = app.getSystemService(LauncherApps.class)
        .getActivityList("com.example.clock", Process.myUserHandle()).get(0);
    AppInfo clock = new AppInfo(info);
    LauncherAppState.getInstance(app, false).mIconCache.getTitleAndIcon(clock, info);
    IconsHandler handler = LauncherAppState.INSTANCE.mIconsHandler;
    DynamicDrawableFactory factory = (DynamicDrawableFactory) DrawableFactory.get(app);
    // a pack (here the launcher's own resources) that maps the app to a live clock drawable
    handler.currentIconPack = app.getPackageName();
    // The component string maps to a drawable name in the pack, and that name maps to clock
    // metadata.
    handler.componentToDrawableMap.put(clock.componentName.toString(), "ic_weather_clear");
    handler.packMetadata.put("ic_weather_clear", new TimeZoneDrawableFactory.Metadata(0, -1, -1, 0, 0, 0));
    assertTrue(factory.newIcon(clock) instanceof IconDrawable);
    // Called directly with true as the second argument, no pack clock is created.
    assertNull(factory.createIconPackClock(clock, true, handler, null, clock.iconBitmap));
    // a drawable the pack has no clock metadata for: the plain icon
    handler.packMetadata.clear();
    assertSame(FastBitmapDrawable.class, factory.newIcon(clock).getClass());
  }
}
