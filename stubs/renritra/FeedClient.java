/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry): the
 * launcher's side of the feed page left of the home screen. It binds to the Google app's overlay service
 * while the feed is enabled (flag 1) and tells it the launcher's state; without the Google app nothing
 * binds and the feed stays detached (no overlay, no session).
 */
package renritra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

public class FeedClient {
    public static final String GOOGLE_APP = "com.google.android.googlequicksearchbox";
    /** The overlay service's version, known once one is connected; -1 before. */
    public static int serviceVersion = -1;

    public final Activity activity;
    public final FeedStateCallback callback;
    public final FeedConnection connection;
    public int flags;
    public Bundle extras = new Bundle();
    public boolean destroyed;
    /** The launcher window the feed is attached to; null while it is not attached. */
    public Object session;
    public FeedOverlay overlay;
    public int activityState;

    public FeedClient(Activity activity, FeedStateCallback callback, ClientOptions options) {
        this.activity = activity;
        this.callback = callback;
        this.flags = options.flags;
        connection = new FeedConnection(activity.getApplicationContext(), this);
        refresh();
    }

    /** The Google app's overlay service, for this launcher. */
    public static Intent getServiceIntent(Context context, boolean proxy) {
        return new Intent("com.android.launcher3.WINDOW_OVERLAY").setPackage(GOOGLE_APP)
                .setData(Uri.parse("app://" + context.getPackageName() + ":" + Process.myUid()));
    }

    /** Connects while the feed is enabled, otherwise lets the connection go. */
    public void refresh() {
        if (destroyed) {
            return;
        }
        if ((flags & 1) != 0) {
            connection.connect();
        } else {
            connection.disconnect();
            onDisconnected();
        }
    }

    /** Tells the state callback whether the feed is attached; connects while it is enabled and detached. */
    public void syncState() {
        if ((flags & 1) != 0 && session == null) {
            connection.connect();
        }
        callback.updateState(overlay != null && session != null ? 1 : 0);
    }

    /** Once attached, the overlay is told the launcher activity's state. */
    void onConnected(IBinder binder) {
        overlay = FeedOverlay.Stub.asInterface(binder);
        session = activity.getWindow();
        syncState();
        try {
            if (overlay != null) {
                overlay.setState(activityState);
            }
        } catch (RemoteException ignored) {
        }
    }

    /** Opens the feed page while the feed is attached. */
    public void showOverlay(boolean animate) {
        try {
            if (overlay != null) {
                overlay.openOverlay(animate ? 1 : 0);
            }
        } catch (RemoteException ignored) {
        }
    }

    void onDisconnected() {
        overlay = null;
        session = null;
        syncState();
    }
}
