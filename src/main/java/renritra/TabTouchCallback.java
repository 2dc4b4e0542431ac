package renritra;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tab swiped to either side is removed. Tabs are not dragged, because they are kept sorted by
 * title.
 */
public class TabTouchCallback extends ItemTouchHelper.Callback {
    public final FolderDrawerFragment fragment;

    public TabTouchCallback(FolderDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        FolderDrawerFragment.adapterOf(fragment).removeTab(viewHolder.getAdapterPosition());
    }
}
