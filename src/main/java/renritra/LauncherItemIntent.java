package renritra;

import android.content.Intent;
import android.os.UserHandle;

import com.android.launcher3.util.ComponentKey;

/**
 * The launch of an app found by search: its launcher intent, for the app's user.
 */
public class LauncherItemIntent {
    public final Intent intent;
    public final UserHandle user;

    public LauncherItemIntent(ComponentKey key) {
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(key.componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        user = key.user;
    }
}
