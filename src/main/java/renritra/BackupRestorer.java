package renritra;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.launcher3.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import projekt.launcher.R;
import projekt.launcher.activities.backupreset.RestoreActivity;

/**
 * Restores the sections of a backup checked on RestoreActivity, then closes it and restarts the
 * launcher, which reads the restored settings and databases anew.
 */
public class BackupRestorer extends Thread {

    private static final String[] DATABASES = {"launcher.db", "app_icons.db", "widgetpreviews.db"};

    private final RestoreActivity activity;
    private final String filePath;
    private final boolean wallpaper, settings, homescreen;

    public BackupRestorer(RestoreActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
        wallpaper = activity.wallpaperCheckBox.isChecked() && activity.wallpaperCheckBox.isEnabled();
        settings = activity.settingsCheckBox.isChecked() && activity.settingsCheckBox.isEnabled();
        homescreen = activity.homescreenCheckBox.isChecked() && activity.homescreenCheckBox.isEnabled();
    }

    @Override
    public void run() {
        boolean restored = restore(activity, filePath, wallpaper, settings, homescreen);
        activity.runOnUiThread(() -> {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
            activity.supportFinishAfterTransition();
            if (restored) {
                Utilities.restartLauncher();
            }
        });
    }

    /**
     * Writes the chosen sections of the backup over the launcher's files. The preview is never
     * restored, nor anything outside the default preferences. Toasts and returns false when the
     * backup cannot be read.
     */
    public static boolean restore(Context context, String path, boolean wallpaper, boolean settings, boolean homescreen) {
        try (ZipFile zip = new ZipFile(BackupReader.getBackupFile(path))) {
            if (settings) {
                copy(zip, "projekt.launcher_preferences.xml",
                        new File(context.getFilesDir().getParent() + "/shared_prefs/", "projekt.launcher_preferences.xml"));
            }
            if (homescreen) {
                for (String name : DATABASES) {
                    File database = BackupReader.getDatabaseFile(name);
                    if (copy(zip, name, database)) {
                        for (String suffix : new String[] {"-wal", "-shm", "-journal"}) {
                            new File(database.getPath() + suffix).delete();
                        }
                    }
                }
            }
            ZipEntry wallpaperEntry = zip.getEntry("wallpaper.png");
            // An empty entry means the wallpaper could not be read when the backup was made.
            if (wallpaper && wallpaperEntry != null && wallpaperEntry.getSize() > 0) {
                try (InputStream in = zip.getInputStream(wallpaperEntry)) {
                    WallpaperManager.getInstance(context).setStream(in);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("BackupRestorer", "Cannot restore " + path, e);
            new Handler(context.getMainLooper()).post(() ->
                    Toast.makeText(context, R.string.backup_reset_restore_invalid, Toast.LENGTH_LONG).show());
            return false;
        }
    }

    /** Copies a present entry through a temporary file over the target. */
    private static boolean copy(ZipFile zip, String name, File target) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return false;
        }
        target.getParentFile().mkdirs();
        File temp = new File(target.getPath() + ".restore");
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot replace " + target);
        }
        return true;
    }
}
