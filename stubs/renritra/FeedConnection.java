/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry): the
 * binding to the feed overlay service. client is the feed client while one is attached.
 */
package renritra;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

public class FeedConnection extends ServiceBinder {
    public boolean keepAlive = true;
    public FeedClient client;
    private final FeedClient owner;

    public FeedConnection(Context context, FeedClient owner) {
        super(context, Context.BIND_AUTO_CREATE);
        this.owner = owner;
    }

    /** Binds to the overlay service and attaches the feed client. */
    public void connect() {
        client = owner;
        bind();
    }

    public void disconnect() {
        unbind();
        client = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        if (client != null) {
            client.onConnected(binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (client != null) {
            client.onDisconnected();
        }
    }
}
