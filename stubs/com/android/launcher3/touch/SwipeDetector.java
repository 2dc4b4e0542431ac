/*
 * Stand-in for Launcher3's com.android.launcher3.touch.SwipeDetector (Launcher3 is served by no registry):
 * turns a touch into a drag along one direction once it passes the touch slop in an allowed direction,
 * and reports displacement and velocity (px/ms; negative is up) to its listener.
 */
package com.android.launcher3.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeDetector {

    public interface Listener {
        void onDragStart(boolean start);

        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }

    /** Which coordinate a drag follows. */
    public abstract static class Direction {
        abstract float getPosition(MotionEvent ev);
    }

    public static final Direction VERTICAL = new Direction() {
        @Override
        float getPosition(MotionEvent ev) {
            return ev.getY();
        }
    };

    /** Up (a negative displacement) or down. */
    public static final int DIRECTION_POSITIVE = 1;
    public static final int DIRECTION_NEGATIVE = 2;
    public static final int DIRECTION_BOTH = DIRECTION_NEGATIVE | DIRECTION_POSITIVE;

    private static final float FLING_VELOCITY = 1f;

    public int mScrollConditions;
    public boolean mIgnoreSlopWhenSettling;

    private final Listener mListener;
    private final Direction mDir;
    private final float mTouchSlop;
    private boolean mDragging, mSettling;
    private float mDownPos, mLastPos, mVelocity;
    private long mLastEventTime;

    public SwipeDetector(Context context, Listener listener, Direction dir) {
        mListener = listener;
        mDir = dir;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDraggingOrSettling() {
        return mDragging || mSettling;
    }

    /** The listener's settling is over: the next touch starts afresh. */
    public void finishedScrolling() {
        mSettling = false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first pointer's position is read; Launcher3 follows an active pointer across
        // pointer-up events.
        float pos = mDir.getPosition(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = pos;
                mLastEventTime = ev.getEventTime();
                mVelocity = 0;
                if (mSettling && mIgnoreSlopWhenSettling) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                long time = ev.getEventTime();
                if (time > mLastEventTime) {
                    // Raw speed between the last two moves, in px/ms; Launcher3 smooths its
                    // velocity with a low-pass filter.
                    mVelocity = (pos - mLastPos) / (time - mLastEventTime);
                }
                mLastPos = pos;
                mLastEventTime = time;
                float displacement = pos - mDownPos;
                if (!mDragging && Math.abs(displacement) > mTouchSlop
                        && (mScrollConditions & (displacement < 0 ? DIRECTION_POSITIVE : DIRECTION_NEGATIVE)) != 0) {
                    startDrag();
                }
                if (mDragging) {
                    // Displacement counts from the down point with the slop left in; Launcher3
                    // subtracts the slop so a drag starts at zero.
                    mListener.onDrag(displacement, mVelocity);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mSettling = true;
                    mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > FLING_VELOCITY);
                }
                break;
        }
        return true;
    }

    private void startDrag() {
        mDragging = true;
        mSettling = false;
        mListener.onDragStart(true);
    }
}
