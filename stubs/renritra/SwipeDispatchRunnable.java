package renritra;

import androidx.recyclerview.widget.RecyclerView;

/** Stands in for ItemTouchHelper's posted swipe report: once the list's own animations are done, the callback hears of the swipe. */
public class SwipeDispatchRunnable implements Runnable {
    public final ItemTouchHelper helper;
    public final ItemTouchHelper.RecoverAnimation animation;
    public final int swipeDirection;

    public SwipeDispatchRunnable(ItemTouchHelper helper, ItemTouchHelper.RecoverAnimation animation, int swipeDirection) {
        this.helper = helper;
        this.animation = animation;
        this.swipeDirection = swipeDirection;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = helper.recyclerView;
        if (animation.overridden || !recyclerView.isAttachedToWindow()
                || animation.viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // ItemTouchHelper also keeps reposting while other recover animations run; this waits only
        // for the item animator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null && itemAnimator.isRunning()) {
            recyclerView.post(this);
            return;
        }
        helper.callback.onSwiped(animation.viewHolder, swipeDirection);
    }
}
