/*
 * Tries four cases in order: file URIs, the external storage provider, the downloads provider,
 * then a _data query on any other provider. The first case that matches decides the result.
 */
package renritra;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/** Finds the file path behind a picked document, or null when it has none. */
public final class UriUtils {

    private UriUtils() {
    }

    public static String resolvePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Limit 2 splits only at the first colon, so "primary:Music/a:b.mp3" gives "primary"
            // and "Music/a:b.mp3". Only the primary volume maps to a path; other volumes yield
            // null.
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equals(id[0]) && id.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + id[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.getDocumentId(uri);
            // Only ids of the form "raw:/some/path" carry a path, giving "/some/path"; any other
            // download id yields null.
            return id.startsWith("raw:") ? id.substring("raw:".length()) : null;
        }
        // Try-with-resources closes the cursor, and a null cursor or an empty result falls through
        // to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The provider has no _data column.
        }
        return null;
    }
}
