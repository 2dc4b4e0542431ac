package renritra;

import android.os.Build;

/**
 * Flags derived from the platform API level.
 */
public interface ApiLevelFlags {

    /**
     * Evaluated once when the interface initializes; true on API 27 and above.
     */
    boolean supportsOreMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;

}
