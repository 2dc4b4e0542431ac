/*
 * query takes its text from selectionArgs[0] or, failing that, the URI's last path segment. It
 * then checks the launcher activities of every user profile and adds a row for each label that
 * contains the text. Each row's intent data comes from buildUri, and getComponentKey turns that
 * URI back into the same component and user. The provider does not support writes.
 */
package projekt.launcher.providers.google.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.Locale;

/**
 * Search suggestions for the apps: each app whose label contains the query, with the URI that
 * AppLaunchActivity opens (content://projekt.launcher.appssearch/component/user serial).
 */
public class AppSearchProvider extends ContentProvider {
    public static final String AUTHORITY = "projekt.launcher.appssearch";

    /** The URI of an app's search result. */
    public static Uri buildUri(ComponentKey key, Context context) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(key.componentName.flattenToString())
                .appendPath(String.valueOf(context.getSystemService(UserManager.class).getSerialNumberForUser(key.user)))
                .build();
    }

    /** The app of a search result URI; throws on a URI of another form or an unknown user. */
    public static ComponentKey getComponentKey(Uri uri, Context context) {
        // getPathSegments decodes %2F back to a slash; unflattenFromString returns null when no
        // slash is present.
        ComponentName component = ComponentName.unflattenFromString(uri.getPathSegments().get(0));
        // A serial that matches no profile gives null, which the check below reports. Text that is
        // not a number makes parseLong throw.
        UserHandle user = context.getSystemService(UserManager.class)
                .getUserForSerialNumber(Long.parseLong(uri.getPathSegments().get(1)));
        if (component == null || user == null) {
            throw new IllegalArgumentException("Not an app search result: " + uri);
        }
        return new ComponentKey(component, user);
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare; every query reads the app lists fresh.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Both the query and the labels are lowercased with the default locale, so matching
        // ignores case.
        String query = (selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment())
                .toLowerCase(Locale.getDefault());
        // CursorAdapter-based suggestion lists need the "_id" column.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        Context context = getContext();
        // Work-profile apps appear too, each carrying its own user's serial in its URI.
        for (UserHandle user : UserManagerCompat.getInstance(context).getUserProfiles()) {
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(null, user)) {
                String label = info.getLabel().toString();
                // Substring match: "cam" finds "Camera", and an empty query matches every app.
                if (label.toLowerCase(Locale.getDefault()).contains(query)) {
                    // The id is the row count before the add, so rows are numbered 0, 1, 2 and so
                    // on.
                    cursor.addRow(new Object[] {cursor.getCount(), label,
                            buildUri(new ComponentKey(info.getComponentName(), user), context)});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
