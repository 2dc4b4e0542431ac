/*
 * Text watcher on the backup title field that keeps the apply button's enabled state in step with
 * whether any title has been typed.
 */
package renritra;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupActivity;

/** Enables the backup's apply button only while the title is not empty. */
public class BackupTitleWatcher implements TextWatcher {

    private final BackupActivity activity;
    private final View apply;

    public BackupTitleWatcher(BackupActivity activity, View apply) {
        this.activity = activity;
        this.apply = apply;
    }

    /**
     * Only the final text matters, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, and a title of only spaces still counts: length 1 enables
        // the button.
        apply.setEnabled(s.length() > 0);
    }
}
