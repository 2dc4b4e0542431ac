package renritra;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Shows the shade behind the backup list's menu while it is open. */
public class FloatingMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    private final BackupResetActivity activity;

    public FloatingMenuListener(BackupResetActivity activity) {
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
