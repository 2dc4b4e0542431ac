package renritra;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recover animation that finishes a swipe or drag once the animation ends.
 */
public class SwipeRecoverAnimation extends ItemTouchHelper.RecoverAnimation {
    public final int swipeDirection;

    public final RecyclerView.ViewHolder viewHolder;

    public final ItemTouchHelper helper;

    /**
     * super receives the animation type and viewHolder. The fields store swipeDirection2 and
     * swipedHolder, which can differ.
     */
    public SwipeRecoverAnimation(ItemTouchHelper helper, RecyclerView.ViewHolder viewHolder, int animationType,
                                 int actionState, float startDx, float startDy, float targetX, float targetY,
                                 int swipeDirection2, RecyclerView.ViewHolder swipedHolder) {
        super(viewHolder, animationType, actionState, startDx, startDy, targetX, targetY);
        this.helper = helper;
        this.swipeDirection = swipeDirection2;
        this.viewHolder = swipedHolder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!ended) {
            super.viewHolder.setIsRecyclable(true);
        }
        ended = true;
        if (overridden) {
            return;
        }
        // Zero or negative directions take the first branch. Positive directions add the item view
        // to helper.pendingCleanup and post a SwipeDispatchRunnable.
        if (swipeDirection <= 0) {
            helper.callback.clearView(helper.recyclerView, viewHolder);
        } else {
            helper.pendingCleanup.add(viewHolder.itemView);
            isPendingCleanup = true;
            if (swipeDirection > 0) {
                helper.recyclerView.post(new SwipeDispatchRunnable(helper, this, swipeDirection));
            }
        }
        if (helper.overdrawChild == viewHolder.itemView) {
            helper.removeChildDrawingOrderCallbackIfNecessary(viewHolder.itemView);
        }
    }
}
