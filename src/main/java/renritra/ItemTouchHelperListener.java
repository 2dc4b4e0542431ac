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
        this.helper.z.a.onTouchEvent(event);
        int action = event.getActionMasked();
        ItemTouchHelper.RecoverAnimation anim = null;
        // 0 is MotionEvent.ACTION_DOWN. A new gesture records pointer 0 and its start coordinates,
        // and replaces any previous VelocityTracker, which must be recycled before it is dropped.
        if (action == 0) {
            this.helper.l = event.getPointerId(0);
            this.helper.d = event.getX();
            this.helper.e = event.getY();
            VelocityTracker tracker = this.helper.t;
            if (tracker != null) {
                tracker.recycle();
            }
            this.helper.t = VelocityTracker.obtain();
            if (this.helper.c == null) {
                if (!this.helper.p.isEmpty()) {
                    View targetView = this.helper.a(event);
                    // 查找目标视图上正在进行的恢复动画
                    for (int i = this.helper.p.size() - 1; i >= 0; i--) {
                        ItemTouchHelper.RecoverAnimation candidate = this.helper.p.get(i);
                        if (candidate.e.itemView == targetView) {
                            anim = candidate;
                            break;
                        }
                    }
                }
                if (anim != null) {
                    // The start point is offset by the animation's current offset, so resuming the
                    // gesture continues from where the row is drawn.
                    this.helper.d -= anim.i;
                    this.helper.e -= anim.j;
                    this.helper.a(anim.e, true);
                    if (this.helper.a.remove(anim.e.itemView)) {
                        this.helper.m.a(this.helper.r, anim.e);
                    }
                    this.helper.c(anim.e, anim.f);
                    this.helper.a(event, this.helper.o, 0);
                }
            }
        } else if (action == 3 || action == 1) {
            this.helper.l = -1;
            this.helper.c(null, 0);
        } else {
            int pointerId = this.helper.l;
            if (pointerId != -1) {
                // findPointerIndex returns -1 once the tracked pointer is gone, so the event is
                // ignored.
                int index = event.findPointerIndex(pointerId);
                if (index >= 0) {
                    this.helper.a(action, event, index);
                }
            }
        }
        VelocityTracker tracker = this.helper.t;
        if (tracker != null) {
            tracker.addMovement(event);
        }
        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent.
        if (this.helper.c != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.helper.z.a.onTouchEvent(event);
        VelocityTracker tracker = this.helper.t;
        if (tracker != null) {
            tracker.addMovement(event);
        }
        // A pointer id of -1 means no gesture is being tracked.
        if (this.helper.l == -1) {
            return;
        }
        int action = event.getActionMasked();
        int activePointerIndex = event.findPointerIndex(this.helper.l);
        if (activePointerIndex >= 0) {
            this.helper.a(action, event, activePointerIndex);
        }
        RecyclerView.ViewHolder selected = this.helper.c;
        if (selected == null) {
            return;
        }
        // 6 is ACTION_POINTER_UP, which is handled in the else branch.
        if (action != 6) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointerIndex >= 0) {
                        this.helper.a(event, this.helper.o, activePointerIndex);
                        this.helper.a(selected);
                        // Removing pending callbacks before running s directly prevents the same
                        // runnable from running twice in one frame.
                        this.helper.r.removeCallbacks(this.helper.s);
                        this.helper.s.run();
                        this.helper.r.invalidate();
                    }
                    return;
                case MotionEvent.ACTION_CANCEL:
                    VelocityTracker cancelTracker = this.helper.t;
                    if (cancelTracker != null) {
                        cancelTracker.clear();
                    }
                    break;
                default:
                    return;
            }

            this.helper.c(null, 0);
            this.helper.l = -1;
        } else {
            int pointerIndex = event.getActionIndex();
            if (event.getPointerId(pointerIndex) == this.helper.l) {
                // 抬起的是当前活动手指，切换到另一根手指
                int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                this.helper.l = event.getPointerId(newPointerIndex);
                this.helper.a(event, this.helper.o, pointerIndex);
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Selection is cleared only when a child disallows interception. A false request does
        // nothing.
        if (!disallowIntercept) {
            return;
        }
        this.helper.c(null, 0);
    }
}
