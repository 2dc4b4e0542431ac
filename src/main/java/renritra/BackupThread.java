package renritra;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import projekt.launcher.activities.backupreset.BackupActivity;

/** Writes the backup off the UI thread, then takes down the progress dialog and closes the screen. */
public class BackupThread extends Thread {

    private final BackupActivity activity;
    private final String title;

    public BackupThread(BackupActivity activity) {
        this.activity = activity;
        // A locale date such as 2024/12/16 must not turn into folders under the backup directory.
        this.title = activity.titleEdit.getText().toString().replace(File.separatorChar, '-');
    }

    @Override
    public void run() {
        try {
            activity.writeBackup(title);
        } catch (IOException e) {
            Log.e(BackupActivity.TAG, "Backup failed", e);
        }
        activity.runOnUiThread(() -> {
            activity.progressDialog.dismiss();
            activity.supportFinishAfterTransition();
        });
    }
}
