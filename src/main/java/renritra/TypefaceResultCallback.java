/*
 * Delivers one loaded typeface result to every reply queued under the same key. The list is taken
 * out of TypefaceLoader.PENDING_REPLIES under its lock, then each reply is called outside the
 * lock. A later result for that key finds no list and returns at once.
 */
package renritra;

import java.util.ArrayList;

public final class TypefaceResultCallback implements BackgroundExecutor.ReplyCallback<TypefaceLoader.TypefaceResult> {

    public final String key;

    public TypefaceResultCallback(String key) {
        this.key = key;
    }

    @Override
    public void onResult(TypefaceLoader.TypefaceResult result) {
        ArrayList<BackgroundExecutor.ReplyCallback<TypefaceLoader.TypefaceResult>> pendingReplies;
        synchronized (TypefaceLoader.PENDING_REPLIES_LOCK) {
            pendingReplies = TypefaceLoader.PENDING_REPLIES.get(key);
            if (pendingReplies == null) {
                return;
            }
            TypefaceLoader.PENDING_REPLIES.remove(key);
        }
        for (int i = 0; i < pendingReplies.size(); i++) {
            pendingReplies.get(i).onResult(result);
        }
    }
}
