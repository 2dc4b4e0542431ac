/*
 * Drives drag reordering of the overview customize list. Rows move only up or down, and swiping
 * does nothing. The fragment's backing list is swapped step by step as a row passes others. When
 * the drag ends, clearView renumbers the items and has the fragment save the order, so storage is
 * written once per drag.
 */
package renritra;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * Moves overview actions up and down while a row is dragged by its handle, and saves the new
 * order when the drag ends.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final OverviewCustomizeFragment fragment;
    public final OverviewCustomizeFragment.CustomListAdapter adapter;

    public ItemTouchCallback(OverviewCustomizeFragment fragment, OverviewCustomizeFragment.CustomListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /** Drags start from the handle only. */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Single-step swaps keep the list matching the rows on screen; for example, dragging row 0
        // down two places swaps 0 with 1, then 1 with 2.
        Collections.swap(fragment.overviewItems, from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.renumberItems();
        fragment.saveOverviewItems();
    }
}
