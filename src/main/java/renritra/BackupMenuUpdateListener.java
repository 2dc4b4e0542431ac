/*
 * Forwards the backup list's menu events to static helpers on BackupResetActivity: expanding shows
 * the shade, and collapsing hands control to collapseMenu.
 */
package renritra;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Shows the shade behind the backup list's menu while it is open. */
public class BackupMenuUpdateListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    private final BackupResetActivity activity;

    public BackupMenuUpdateListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuExpanded() {
        BackupResetActivity.showShade(activity);
    }

    @Override
    public void onMenuCollapsed() {
        BackupResetActivity.collapseMenu(activity);
    }
}
