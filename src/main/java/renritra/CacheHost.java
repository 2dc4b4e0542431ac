package renritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;

/**
 * Connectivity receiver: once the device is online again, applies a purchase result that came in
 * while it was offline.
 */
public class CacheHost extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Utilities.isOnline(context)) {
      new CacheFlushRunnable(this).run();
    }
  }
}
