/*
 * Broadcast receiver that passes the "time-zone" extra of each intent to its factory's
 * onTimeZoneChanged; the id is null when the extra is absent.
 */
package renritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeZoneReceiver extends BroadcastReceiver {
    public final TimeZoneDrawableFactory callback;

    public TimeZoneReceiver(final TimeZoneDrawableFactory callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String timeZoneId = intent.getStringExtra("time-zone");
        callback.onTimeZoneChanged(timeZoneId);
    }
}
