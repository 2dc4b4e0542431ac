/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry): the
 * connection that ServiceBinder binds with, handing both callbacks on to its target.
 */
package renritra;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnectionProxy implements ServiceConnection {
    private final ServiceConnection target;

    public ServiceConnectionProxy(ServiceConnection target) {
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        target.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        target.onServiceDisconnected(name);
    }
}
