/*
 * Runs a backup restore on its own thread, then returns to the UI thread to close the progress
 * dialog and the row's bottom sheet; the launcher restarts only when BackupRestorer reports
 * success.
 */
package renritra;

import android.app.ProgressDialog;

import com.android.launcher3.Utilities;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** The row sheet's Restore: restores every section the backup holds, then restarts the launcher. */
public class RestoreThread extends Thread {

    private final BackupResetActivity activity;
    private final String path;
    private final boolean hasWallpaper, hasPrefs, hasDatabase;
    private final ProgressDialog dialog;

    public RestoreThread(BackupResetActivity.BackupRecyclerViewAdapter.ViewHolder holder, String path,
            boolean hasWallpaper, boolean hasPrefs, boolean hasDatabase, ProgressDialog dialog) {
        // The cast requires the row's view to belong to a BackupResetActivity; any other context
        // throws ClassCastException here.
        this.activity = (BackupResetActivity) holder.itemView.getContext();
        this.path = path;
        this.hasWallpaper = hasWallpaper;
        this.hasPrefs = hasPrefs;
        this.hasDatabase = hasDatabase;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean restored = BackupRestorer.restore(activity, path, hasWallpaper, hasPrefs, hasDatabase);
        // Dialogs may only be touched on the UI thread, while run() executes on this worker
        // thread.
        activity.runOnUiThread(() -> {
            dialog.dismiss();
            BackupResetActivity.getBottomSheetDialog(activity).dismiss();
            if (restored) {
                // The restart comes after both dismissals, so no dialog is left open.
                Utilities.restartLauncher();
            }
        });
    }
}
