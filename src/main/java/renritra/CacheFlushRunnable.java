/*
 * When LauncherApplication.initialized is set, updates the payment state and then clears the flag,
 * so later runs do nothing until the flag is set again.
 */
package renritra;

public class CacheFlushRunnable implements Runnable {
  public CacheFlushRunnable(CacheHost cacheHost) {
  }

  @Override
  public void run() {
    if (LauncherApplication.initialized) {
      LauncherApplication.updatePaymentState();
      LauncherApplication.initialized = false;
    }
  }
}
