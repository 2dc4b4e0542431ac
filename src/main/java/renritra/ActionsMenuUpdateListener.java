package renritra;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Fades the shade in when the floating actions menu opens, and out when it closes.
 */
public class ActionsMenuUpdateListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    public final FolderDrawerFragment folderDrawerFragment;
    public final OverviewCustomizeFragment overviewCustomizeFragment;

    public ActionsMenuUpdateListener(FolderDrawerFragment fragment) {
        this.folderDrawerFragment = fragment;
        this.overviewCustomizeFragment = null;
    }

    public ActionsMenuUpdateListener(OverviewCustomizeFragment fragment) {
        this.folderDrawerFragment = null;
        this.overviewCustomizeFragment = fragment;
    }

    @Override
    public void onMenuExpanded() {
        if (folderDrawerFragment != null) {
            FolderDrawerFragment.showShade(folderDrawerFragment);
        } else {
            OverviewCustomizeFragment.showOverlay(overviewCustomizeFragment);
        }
    }

    @Override
    public void onMenuCollapsed() {
        // The menu is already collapsed here, so the collapse() inside does nothing.
        if (folderDrawerFragment != null) {
            FolderDrawerFragment.hideMenuOf(folderDrawerFragment);
        } else {
            overviewCustomizeFragment.hideOverlay();
        }
    }
}
