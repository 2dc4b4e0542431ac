/*
 * While connected, the service registers itself on the application instance, and it clears that
 * reference in onDestroy so that other code can reach the running service. It asks for no event
 * types and no packages, and it ignores every event and interrupt.
 */
package projekt.launcher.utils.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import renritra.LauncherApplication;

public class ProjektAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) { }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // With an event-type mask of 0, no accessibility events are requested.
        info.eventTypes = 0;
        info.packageNames = new String[] {};
        setServiceInfo(info);
        LauncherApplication.instance.get().accessibilityService = this;
    }

    @Override
    public void onInterrupt() { }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LauncherApplication.instance.get().accessibilityService = null;
        super.onDestroy();
    }

}
