/*
 * Support for the renamed copy of androidx.core's font request reply (TypefaceResultCallback): the
 * font request path of FontsContractCompat, loading a font (FontCache) on a BackgroundExecutor thread.
 * Requests for a path that is loading wait for the same load and all hear its result.
 */
package renritra;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Process;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class TypefaceLoader {
    /** A loaded typeface, or null when the font could not be loaded. */
    public static final class TypefaceResult {
        public final Typeface typeface;

        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    static final Object PENDING_REPLIES_LOCK = new Object();
    static final SimpleArrayMap<String, ArrayList<BackgroundExecutor.ReplyCallback<TypefaceResult>>> PENDING_REPLIES =
            new SimpleArrayMap<>();
    /** The font thread ends 10 s after its last request. */
    static final BackgroundExecutor BACKGROUND_THREAD =
            new BackgroundExecutor("fonts", Process.THREAD_PRIORITY_BACKGROUND, 10000);

    private TypefaceLoader() {
    }

    /** Loads the font at path (a file, or else an asset) and replies on the caller's looper. */
    public static void requestTypeface(Context context, String path, boolean isFile,
            BackgroundExecutor.ReplyCallback<TypefaceResult> reply) {
        synchronized (PENDING_REPLIES_LOCK) {
            ArrayList<BackgroundExecutor.ReplyCallback<TypefaceResult>> pending = PENDING_REPLIES.get(path);
            if (pending != null) {
                pending.add(reply);
                return;
            }
            pending = new ArrayList<>();
            pending.add(reply);
            PENDING_REPLIES.put(path, pending);
        }
        BACKGROUND_THREAD.executeAsync(() -> new TypefaceResult(FontCache.loadTypeface(context, path, isFile)),
                new TypefaceResultCallback(path));
    }

    /** Loads the font on the font thread and waits for it at most timeoutMillis. */
    public static Typeface getTypefaceSync(Context context, String path, boolean isFile, int timeoutMillis)
            throws InterruptedException {
        return BACKGROUND_THREAD.executeWithTimeout(() -> FontCache.loadTypeface(context, path, isFile),
                timeoutMillis);
    }
}
