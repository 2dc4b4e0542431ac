package renritra;

import java.io.IOException;
import java.io.InterruptedIOException;

/** Stands in for Okio's Timeout: an optional deadline and the thread's interrupt, checked between writes. */
public class Timeout {
    /** System.nanoTime() at which writes stop; 0 means no deadline. */
    public long deadlineNanoTime;

    public void throwIfReached() throws IOException {
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
        if (deadlineNanoTime != 0 && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
