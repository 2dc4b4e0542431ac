package renritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.android.launcher3.LauncherAppState;

/**
 * Package installation/uninstallation receiver: reloads the launcher's app list, so that an
 * installed app shows and a removed one goes.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

  /**
   * The argument is not kept.
   */
  public PackageChangeReceiver(LauncherApplication app) {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Without a launcher state there is no list yet; the launcher loads a fresh one when it starts.
    if (LauncherAppState.INSTANCE != null) {
      LauncherAppState.INSTANCE.mModel.onPackagesReload(Process.myUserHandle());
    }
  }
}
