package renritra;

import android.os.Trace;

/** Stands in for Lottie's L: marks drawing sections in the system trace. */
public final class DrawTrace {
    public static void beginSection(String section) {
        Trace.beginSection(section);
    }

    public static void endSection(String section) {
        Trace.endSection();
    }
}
