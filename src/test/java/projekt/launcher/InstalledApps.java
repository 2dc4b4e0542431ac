/*
 * Registers fake apps with the package manager and LauncherApps shadows, so the launcher under
 * test finds them as installed, launchable activities for the current user. Each app has one
 * exported MainActivity and a circle icon in its own colour, stored under resource id 1 of its
 * package.
 */
package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The apps installed on the simulated device, registered with Robolectric's package manager and
 * LauncherApps shadows (the host's side, not the launcher's). Each icon is a plain solid circle.
 */
public final class InstalledApps {

  /**
   * Each row gives package name, label and icon colour as "#RRGGBB", which parseColor turns into
   * an opaque colour.
   */
  static final String[][] APPS = {
      {"com.example.clock", "Clock", "#FF7043"},
      {"com.example.camera", "Camera", "#42A5F5"},
      {"com.example.maps", "Maps", "#66BB6A"},
      {"com.example.mail", "Mail", "#EC407A"},
      {"com.example.music", "Music", "#AB47BC"},
      {"com.example.notes", "Notes", "#FFCA28"},
  };

  private InstalledApps() {}

  /** Installs the sample apps, and lists the launcher's own activity among the launcher activities. */
  public static void installAll(Context context) {
    for (String[] app : APPS) {
      install(context, app[0], app[1], android.graphics.Color.parseColor(app[2]));
    }
    // The launcher's own package also gets a LauncherApps entry, so it is listed as a launcher
    // activity like the sample apps.
    install(context, context.getPackageName(), "Projekt Launcher", 0xFF607D8B);
  }

  /**
   * Builds the app and activity info, installs the package unless it is the launcher's own, gives
   * it an icon and lists its activity with LauncherApps. Returns the component, which is the
   * package name plus ".MainActivity".
   */
  static ComponentName install(Context context, String packageName, String label, int color) {
    ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
    ApplicationInfo appInfo = new ApplicationInfo();
    appInfo.packageName = packageName;
    appInfo.nonLocalizedLabel = label;
    ActivityInfo activity = new ActivityInfo();
    activity.packageName = packageName;
    activity.name = component.getClassName();
    activity.nonLocalizedLabel = label;
    activity.applicationInfo = appInfo;
    // Id 1 is the key that addDrawableResolution below binds to the coloured circle for this
    // package.
    activity.icon = 1;
    activity.exported = true;
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = packageName;
    packageInfo.applicationInfo = appInfo;
    packageInfo.activities = new ActivityInfo[] {activity};
    if (!packageName.equals(context.getPackageName())) {
      // the launcher's own package is installed already, with its manifest
      shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }
    ShapeDrawable icon = new ShapeDrawable(new OvalShape());
    icon.getPaint().setColor(color);
    shadowOf(context.getPackageManager()).addDrawableResolution(packageName, 1, icon);

    // The LauncherActivityInfo constructor is not public, so reflection calls it with the context
    // and an internal record of the activity for the current user.
    LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
        ClassParameter.from(Context.class, context),
        ClassParameter.from(LauncherActivityInfoInternal.class,
            new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
    LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
    // Once added here, the activity appears in LauncherApps' list of activities for this user.
    shadowOf(launcherApps).addActivity(Process.myUserHandle(), info);
    return component;
  }
}
