/*
 * Feeds RecyclerView touch events into an ItemTouchHelper's shared fields to start, update and end
 * drag or swipe selection. onInterceptTouchEvent sees each event first: on ACTION_DOWN it records
 * pointer 0 and its start point and may take over a row whose recover animation is still running.
 * It returns true once helper.selected is set, which hands the rest of the gesture to
 * onTouchEvent. Both methods pass every event to the same gesture detector and VelocityTracker,
 * and activePointerId of -1 means no pointer is tracked.
 */
package renritra;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperListener
        implements RecyclerView.OnItemTouchListener {
    public final ItemTouchHelper helper;

    public ItemTouchHelperListener(ItemTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.helper.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        ItemTouchHelper.RecoverAnimation anim = null;
        // A new gesture records pointer 0 and its start coordinates,
        // and replaces any previous VelocityTracker, which must be recycled before it is dropped.
        if (action == MotionEvent.ACTION_DOWN) {
            this.helper.activePointerId = event.getPointerId(0);
            this.helper.initialTouchX = event.getX();
            this.helper.initialTouchY = event.getY();
            VelocityTracker tracker = this.helper.velocityTracker;
            if (tracker != null) {
                tracker.recycle();
            }
            this.helper.velocityTracker = VelocityTracker.obtain();
            if (this.helper.selected == null) {
                if (!this.helper.recoverAnimations.isEmpty()) {
                    View targetView = this.helper.findChildView(event);
                    // Find a recover animation still running on the touched row's view
                    for (int i = this.helper.recoverAnimations.size() - 1; i >= 0; i--) {
                        ItemTouchHelper.RecoverAnimation candidate = this.helper.recoverAnimations.get(i);
                        if (candidate.viewHolder.itemView == targetView) {
                            anim = candidate;
                            break;
                        }
                    }
                }
                if (anim != null) {
                    // Shifts the origin back by the animation's current offset: a touch at x=100
                    // over a row at anim.x=40 leaves initialTouchX at 60, so the finger sits 40
                    // from the origin, matching where the row already is.
                    this.helper.initialTouchX -= anim.x;
                    this.helper.initialTouchY -= anim.y;
                    this.helper.endRecoverAnimation(anim.viewHolder, true);
                    // remove returns true only if the view was waiting for cleanup, so clearView
                    // runs here at most once for it.
                    if (this.helper.pendingCleanup.remove(anim.viewHolder.itemView)) {
                        this.helper.callback.clearView(this.helper.recyclerView, anim.viewHolder);
                    }
                    // The row is selected again with the action state its animation had, and
                    // offsets are updated from pointer index 0, the pointer recorded above.
                    this.helper.select(anim.viewHolder, anim.actionState);
                    this.helper.updateDxDy(event, this.helper.selectedFlags, 0);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Up or cancel ends the gesture: no pointer is tracked and any selection is released.
            this.helper.activePointerId = -1;
            this.helper.select(null, 0);
        } else {
            int pointerId = this.helper.activePointerId;
            if (pointerId != -1) {
                int index = event.findPointerIndex(pointerId);
                // findPointerIndex gives -1 when the tracked pointer is not part of this event, in
                // which case no swipe check is made.
                if (index >= 0) {
                    this.helper.checkSelectForSwipe(action, event, index);
                }
            }
        }
        // Movement is added after the branches, so on ACTION_DOWN the freshly obtained tracker
        // also records the down event.
        VelocityTracker tracker = this.helper.velocityTracker;
        if (tracker != null) {
            tracker.addMovement(event);
        }
        if (this.helper.selected != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.helper.gestureDetector.onTouchEvent(event);
        VelocityTracker tracker = this.helper.velocityTracker;
        if (tracker != null) {
            tracker.addMovement(event);
        }
        // Without a tracked pointer only the detector and tracker see the event; nothing is
        // selected or moved.
        if (this.helper.activePointerId == -1) {
            return;
        }
        int action = event.getActionMasked();
        int activePointerIndex = event.findPointerIndex(this.helper.activePointerId);
        if (activePointerIndex >= 0) {
            this.helper.checkSelectForSwipe(action, event, activePointerIndex);
        }
        RecyclerView.ViewHolder selected = this.helper.selected;
        if (selected == null) {
            return;
        }
        // ACTION_POINTER_UP is handled in the else branch.
        if (action != MotionEvent.ACTION_POINTER_UP) {
            switch (action) {
                // ACTION_UP and ACTION_CANCEL both break out to the release after the switch;
                // cancel also clears the collected velocity first.
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointerIndex >= 0) {
                        this.helper.updateDxDy(event, this.helper.selectedFlags, activePointerIndex);
                        this.helper.moveIfNecessary(selected);
                        // Removing pending callbacks before running scrollRunnable directly prevents the same
                        // runnable from running twice in one frame.
                        this.helper.recyclerView.removeCallbacks(this.helper.scrollRunnable);
                        this.helper.scrollRunnable.run();
                        this.helper.recyclerView.invalidate();
                    }
                    // MOVE returns here so the release below never runs while the finger is still
                    // moving.
                    return;
                case MotionEvent.ACTION_CANCEL:
                    VelocityTracker cancelTracker = this.helper.velocityTracker;
                    if (cancelTracker != null) {
                        cancelTracker.clear();
                    }
                    break;
                default:
                    return;
            }

            // Releases the selection before resetting the pointer, so onTouchEvent ignores later
            // events until a new ACTION_DOWN.
            this.helper.select(null, 0);
            this.helper.activePointerId = -1;
        } else {
            int pointerIndex = event.getActionIndex();
            if (event.getPointerId(pointerIndex) == this.helper.activePointerId) {
                // The lifted finger is the tracked one: switch to the other finger
                int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                // With two pointers the other index is the one still down: lifting index 0 moves
                // tracking to index 1, lifting any other index moves it to 0.
                this.helper.activePointerId = event.getPointerId(newPointerIndex);
                this.helper.updateDxDy(event, this.helper.selectedFlags, pointerIndex);
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Only a disallow request (true) drops the selection; a request passing false changes
        // nothing.
        if (!disallowIntercept) {
            return;
        }
        this.helper.select(null, 0);
    }
}
