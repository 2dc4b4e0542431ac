package renritra;

import androidx.appcompat.app.AlertDialog;

/**
 * The new-tab dialog's title watcher: OK only for a title that is not blank.
 */
public class FolderTitleWatcher extends RenameTitleWatcher {

    public FolderTitleWatcher(FolderDrawerFragment fragment, AlertDialog dialog) {
        super(FolderDrawerFragment.adapterOf(fragment), dialog);
    }
}
