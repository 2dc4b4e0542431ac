package renritra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.android.launcher3.LauncherAppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads backup files, plain zips whose fixed entry names tell which sections they hold, and finds the
 * launcher databases a backup copies.
 */
public final class BackupReader {

    private BackupReader() {
    }

    /** The launcher database {@code name}; an empty one is made when missing, so a backup can copy it. */
    public static File getDatabaseFile(String name) {
        Context context = LauncherApplication.getAppContext();
        if (context == null) {
            context = LauncherAppState.INSTANCE.mContext;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            SQLiteDatabase.openOrCreateDatabase(file, null).close();
        }
        return file;
    }

    /** Whether the backup holds {@code entry}; a file that is no zip throws ZipException. */
    public static boolean hasEntry(String path, String entry) throws IOException {
        try (ZipFile zip = new ZipFile(getBackupFile(path))) {
            return zip.getEntry(entry) != null;
        }
    }

    /** The image in {@code entry}, or null when the entry is missing or empty. */
    public static Bitmap readBitmap(String path, String entry) throws IOException {
        try (ZipFile zip = new ZipFile(getBackupFile(path))) {
            ZipEntry zipEntry = zip.getEntry(entry);
            if (zipEntry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(zipEntry)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The file a backup path names. RestoreActivity may hold a file:// or content:// string from a
     * VIEW intent: content paths under /media/ map onto external storage as in the backup list, other
     * content is copied to the cache first.
     */
    public static File getBackupFile(String path) throws IOException {
        File file = new File(path);
        Uri uri = Uri.parse(path);
        if (file.exists() || uri.getScheme() == null) {
            return file;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String uriPath = uri.getPath();
        if (uriPath != null && uriPath.startsWith("/media/")) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + uriPath.substring("/media".length()));
            if (file.exists()) {
                return file;
            }
        }
        Context context = LauncherApplication.getAppContext();
        file = new File(context.getCacheDir(), "import.backup");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + path);
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
