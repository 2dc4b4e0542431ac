/*
 * Drag and swipe of RecyclerView rows, reduced from the library: views are moved by setting their
 * translation directly, so the callback's onChildDraw and onChildDrawOver are never called, unlike
 * androidx.
 */
package renritra;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for recyclerview's ItemTouchHelper, whose state the library keeps package-private: drag
 * and swipe of a RecyclerView's rows. ItemTouchHelperListener feeds it the touches, RecoverAnimation
 * (SwipeRecoverAnimation) brings a released row back or out, and Callback, the served one with its
 * drag check, says what may move and hears the results. Directions and action states have the
 * served values.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 1 << 1;
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 1 << 2;
    public static final int ANIMATION_TYPE_DRAG = 1 << 3;

    public final Callback callback;
    public final List<View> pendingCleanup = new ArrayList<>();
    public final List<RecoverAnimation> recoverAnimations = new ArrayList<>();
    public RecyclerView recyclerView;
    public GestureDetector gestureDetector;
    public VelocityTracker velocityTracker;
    public RecyclerView.ViewHolder selected;
    public int actionState;
    /** The directions the selected row may move in for its action state. */
    public int selectedFlags;
    public int activePointerId = -1;
    public int touchSlop;
    public float initialTouchX;
    public float initialTouchY;
    public float selectedStartX;
    public float selectedStartY;
    public float dx;
    public float dy;
    /** The dragged row's view, drawn above the others. */
    public View overdrawChild;

    /** While a row is dragged past the list's top or bottom, scrolls the list by that much. */
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (selected == null || actionState != ACTION_STATE_DRAG) {
                return;
            }
            int top = (int) (selectedStartY + dy);
            int bottom = top + selected.itemView.getHeight();
            int overflow = Math.min(0, top - recyclerView.getPaddingTop());
            if (overflow == 0) {
                overflow = Math.max(0, bottom - (recyclerView.getHeight() - recyclerView.getPaddingBottom()));
            }
            if (overflow != 0 && recyclerView.getLayoutManager().canScrollVertically()) {
                recyclerView.scrollBy(0, overflow);
                moveIfNecessary(selected);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * A second attach adds the listeners again without detaching the first RecyclerView; the
     * library detaches first and ignores attaching to the same view.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                View child = findChildView(event);
                if (child == null || !callback.isLongPressDragEnabled() || event.getPointerId(0) != activePointerId) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (callback.hasDragFlag(recyclerView, holder)) {
                    initialTouchX = event.getX();
                    initialTouchY = event.getY();
                    dx = 0;
                    dy = 0;
                    select(holder, ACTION_STATE_DRAG);
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                // Only prunes ended animations; the library's decoration draws rows through the
                // callback's onDraw and onDrawOver, the latter doing this pruning.
                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                    RecoverAnimation animation = recoverAnimations.get(i);
                    if (animation.ended && !animation.isPendingCleanup) {
                        recoverAnimations.remove(i);
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new ItemTouchHelperListener(this));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detaching selected row is not deselected, and other rows are handled only when
                // pending cleanup; the library deselects the former and ends any other row's
                // animation without overriding it.
                if (pendingCleanup.remove(view)) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    endRecoverAnimation(holder, true);
                    callback.clearView(recyclerView, holder);
                }
            }
        });
    }

    public void obtainVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }

    private int movementFlags(RecyclerView.ViewHolder holder) {
        return callback.convertToAbsoluteDirection(callback.getMovementFlags(recyclerView, holder),
                recyclerView.getLayoutDirection());
    }

    public View findChildView(MotionEvent event) {
        return recyclerView.findChildViewUnder(event.getX(), event.getY());
    }

    /** Makes holder the row moved in actionState; the row selected before is animated back, or out when swiped far enough. */
    public void select(RecyclerView.ViewHolder holder, int actionState) {
        if (holder == selected && actionState == this.actionState) {
            return;
        }
        int previousActionState = this.actionState;
        endRecoverAnimation(holder, true);
        this.actionState = actionState;
        if (actionState == ACTION_STATE_DRAG) {
            overdrawChild = holder.itemView;
        }
        if (selected != null) {
            RecyclerView.ViewHolder previous = selected;
            if (previous.itemView.getParent() != null) {
                int swipeDirection = previousActionState == ACTION_STATE_DRAG ? 0 : swipeDirection(previous);
                float targetX = 0;
                float targetY = 0;
                if (swipeDirection == LEFT || swipeDirection == RIGHT) {
                    targetX = Math.signum(dx) * recyclerView.getWidth();
                } else if (swipeDirection != 0) {
                    targetY = Math.signum(dy) * recyclerView.getHeight();
                }
                int animationType = previousActionState == ACTION_STATE_DRAG ? ANIMATION_TYPE_DRAG
                        : swipeDirection > 0 ? ANIMATION_TYPE_SWIPE_SUCCESS : ANIMATION_TYPE_SWIPE_CANCEL;
                float startX = previous.itemView.getTranslationX();
                float startY = previous.itemView.getTranslationY();
                RecoverAnimation animation = new SwipeRecoverAnimation(this, previous, animationType,
                        previousActionState, startX, startY, targetX, targetY, swipeDirection, previous);
                animation.valueAnimator.setDuration(callback.getAnimationDuration(recyclerView, animationType,
                        targetX - startX, targetY - startY));
                recoverAnimations.add(animation);
                animation.start();
            } else {
                callback.clearView(recyclerView, previous);
            }
            selected = null;
        }
        if (holder != null) {
            selectedFlags = (movementFlags(holder) >> (8 * actionState)) & 0xff;
            selectedStartX = holder.itemView.getLeft();
            selectedStartY = holder.itemView.getTop();
            selected = holder;
            if (actionState == ACTION_STATE_DRAG) {
                holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
        callback.onSelectedChanged(selected, actionState);
        recyclerView.invalidate();
    }

    /** The direction a released row was swiped far enough in, or 0. */
    private int swipeDirection(RecyclerView.ViewHolder holder) {
        int flags = movementFlags(holder) >> 8 & 0xff;
        float threshold = callback.getSwipeThreshold(holder);
        int direction;
        float distance;
        float size;
        // Decided by distance alone; the library also takes a fling faster than the callback's
        // swipe escape velocity.
        if (Math.abs(dx) > Math.abs(dy)) {
            direction = dx > 0 ? RIGHT : LEFT;
            distance = Math.abs(dx);
            size = recyclerView.getWidth();
        } else {
            direction = dy > 0 ? DOWN : UP;
            distance = Math.abs(dy);
            size = recyclerView.getHeight();
        }
        return (flags & direction) != 0 && distance > size * threshold ? direction : 0;
    }

    /** Starts a swipe once the pointer has moved past the touch slop in a direction the row may be swiped in. */
    public void checkSelectForSwipe(int action, MotionEvent event, int pointerIndex) {
        if (selected != null || action != MotionEvent.ACTION_MOVE || actionState == ACTION_STATE_DRAG
                || !callback.isItemViewSwipeEnabled()
                || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        View child = recyclerView.findChildViewUnder(initialTouchX, initialTouchY);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int flags = movementFlags(holder) >> 8 & 0xff;
        float moveX = event.getX(pointerIndex) - initialTouchX;
        float moveY = event.getY(pointerIndex) - initialTouchY;
        if (Math.abs(moveX) < touchSlop && Math.abs(moveY) < touchSlop) {
            return;
        }
        // No layout manager check here: the library refuses a swipe along an axis the list can
        // scroll in.
        int direction = Math.abs(moveX) > Math.abs(moveY) ? (moveX > 0 ? RIGHT : LEFT) : (moveY > 0 ? DOWN : UP);
        if ((flags & direction) == 0) {
            return;
        }
        dx = 0;
        dy = 0;
        activePointerId = event.getPointerId(0);
        select(holder, ACTION_STATE_SWIPE);
    }

    /** Moves the selected row with the pointer, only in the directions it may move in. */
    public void updateDxDy(MotionEvent event, int directionFlags, int pointerIndex) {
        dx = event.getX(pointerIndex) - initialTouchX;
        dy = event.getY(pointerIndex) - initialTouchY;
        if ((directionFlags & LEFT) == 0) {
            dx = Math.max(0, dx);
        }
        if ((directionFlags & RIGHT) == 0) {
            dx = Math.min(0, dx);
        }
        if ((directionFlags & UP) == 0) {
            dy = Math.max(0, dy);
        }
        if ((directionFlags & DOWN) == 0) {
            dy = Math.min(0, dy);
        }
        selected.itemView.setTranslationX(selectedStartX + dx - selected.itemView.getLeft());
        selected.itemView.setTranslationY(selectedStartY + dy - selected.itemView.getTop());
    }

    /** While dragging, lets the callback move the row onto the row under its centre. */
    public void moveIfNecessary(RecyclerView.ViewHolder holder) {
        if (actionState != ACTION_STATE_DRAG) {
            return;
        }
        View view = holder.itemView;
        // Takes the row under the centre, skipping the library's getMoveThreshold and
        // chooseDropTarget.
        View target = recyclerView.findChildViewUnder(selectedStartX + dx + view.getWidth() / 2f,
                selectedStartY + dy + view.getHeight() / 2f);
        if (target == null || target == view) {
            return;
        }
        RecyclerView.ViewHolder targetHolder = recyclerView.getChildViewHolder(target);
        if (callback.onMove(recyclerView, holder, targetHolder)) {
            callback.onMoved(recyclerView, holder, holder.getAdapterPosition(), targetHolder,
                    targetHolder.getAdapterPosition(), (int) (selectedStartX + dx), (int) (selectedStartY + dy));
        }
    }

    /** Stops the recover animation of holder; override keeps it from finishing its swipe or drop. */
    public void endRecoverAnimation(RecyclerView.ViewHolder holder, boolean override) {
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            RecoverAnimation animation = recoverAnimations.get(i);
            if (animation.viewHolder == holder) {
                animation.overridden |= override;
                if (!animation.ended) {
                    animation.valueAnimator.cancel();
                }
                recoverAnimations.remove(i);
                return;
            }
        }
    }

    public void removeChildDrawingOrderCallbackIfNecessary(View view) {
        if (view == overdrawChild) {
            // Only clears the field; no child drawing order callback is ever set, so unlike the
            // library the dragged row is not drawn above the others.
            overdrawChild = null;
        }
    }

    /** The served callback, with the drag check that the library keeps package-private. */
    public abstract static class Callback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
        public boolean hasDragFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder),
                    recyclerView.getLayoutDirection());
            return (flags >> 16 & 0xff) != 0;
        }
    }

    /** Moves a released row's view from where it was let go to its target. */
    public static class RecoverAnimation implements Animator.AnimatorListener {
        public final RecyclerView.ViewHolder viewHolder;
        public final int actionState;
        public final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        public float x;
        public float y;
        public boolean isPendingCleanup;
        public boolean overridden;
        public boolean ended;

        public RecoverAnimation(RecyclerView.ViewHolder viewHolder, int animationType, int actionState,
                float startDx, float startDy, float targetX, float targetY) {
            this.viewHolder = viewHolder;
            this.actionState = actionState;
            x = startDx;
            y = startDy;
            valueAnimator.addUpdateListener(animation -> {
                float fraction = animation.getAnimatedFraction();
                x = startDx + (targetX - startDx) * fraction;
                y = startDy + (targetY - startDy) * fraction;
                viewHolder.itemView.setTranslationX(x);
                viewHolder.itemView.setTranslationY(y);
            });
            valueAnimator.addListener(this);
        }

        public void start() {
            viewHolder.setIsRecyclable(false);
            valueAnimator.start();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!ended) {
                viewHolder.setIsRecyclable(true);
            }
            ended = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
