/*
 * Binds and unbinds the feed overlay service, using the bound flag so repeated bind or unbind
 * calls do nothing extra. The connection passed to the system is a ServiceConnectionProxy wrapping
 * this object, since the constructor sets useOverlay to true.
 */
package renritra;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.launcher3.Utilities;

public class ServiceBinder implements ServiceConnection {
	public final Context context;
	public final int flags;
	public ServiceConnection connection;
	public boolean useOverlay;
	public boolean bound;

	public ServiceBinder(Context context, int flags) {
		this.context = context;
		this.flags = flags;
		Utilities.isCompanionAvailable(context);
		useOverlay = true;
		connection = useOverlay ? new ServiceConnectionProxy(this) : this;
	}

	public final boolean bind() {
		if (!bound) {
			try {
				bound = this.context.bindService(FeedClient.getServiceIntent(this.context, !this.useOverlay), connection, this.flags);
			} catch (Throwable t) {
				Log.e("LauncherClient", "Unable to connect to overlay service", t);
			}
		}
		return bound;
	}

	public final void unbind() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {}
}
