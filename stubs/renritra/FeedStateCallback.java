/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry): hears
 * the feed overlay's state (bit 1: attached and shown) for the launcher.
 */
package renritra;

import com.android.launcher3.Launcher;

public class FeedStateCallback {
    public final Launcher launcher;
    public FeedClient client;
    public boolean connected;

    public FeedStateCallback(Launcher launcher) {
        this.launcher = launcher;
    }

    public void updateState(int state) {
        connected = (state & 1) != 0;
    }
}
