package renritra;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects a double tap made with two fingers: two taps, each lifting one finger of two, within the
 * double-tap timeout.
 */
public abstract class TwoFingerDoubleTapDetector {

    public static final int doubleTapTimeout;
    public long lastTapTime;
    public boolean firstTapUp;
    public byte multiTouchCount;

    static {
        // Adds 100 ms of slack to the system value; for example, 300 ms becomes 400 ms.
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() + 100;
    }

    {
        lastTapTime = 0;
        firstTapUp = false;
        multiTouchCount = 0;
    }

    public abstract void onDoubleTap();

    /**
     * Handles touch events and detects double taps.
     *
     * @param event The motion event to handle.
     * @return True if a double tap was detected, false otherwise.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
                // Counts fingers lifting while two were down. Lifting from three or more pointers
                // cancels the pending sequence.
                if (event.getPointerCount() == 2) {
                    multiTouchCount++;
                } else {
                    lastTapTime = 0;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new sequence starts only when none is pending or the gap is too long.
                // Otherwise the first tap's time is kept, so the timeout runs from the first
                // touch.
                if (lastTapTime == 0 || (event.getEventTime() - lastTapTime) > doubleTapTimeout) {
                    lastTapTime = event.getDownTime();
                    firstTapUp = false;
                    multiTouchCount = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!firstTapUp) {
                    firstTapUp = true;
                } else if (multiTouchCount == 2 && (event.getEventTime() - lastTapTime) < doubleTapTimeout) {
                    onDoubleTap();
                    lastTapTime = 0;
                    return true;
                }
                break;
        }
        return false;
    }
}
