/*
 * Adapts a java.io.OutputStream to the Sink interface. write drains byteCount bytes from the front
 * of a Buffer segment by segment, checking the Timeout before each chunk, advancing the buffer's
 * position and size, and recycling each segment it empties. flush and close go straight to the
 * stream, and exceptions from write and close are rethrown without being declared.
 */
package renritra;

import java.io.IOException;
import java.io.OutputStream;

import okio.Timeout;

public final class OutputStreamSink implements Sink {
    public final OutputStream out;
    public final Timeout timeout;

    public OutputStreamSink(Timeout timeout, OutputStream out) {
        this.timeout = timeout;
        this.out = out;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            // Checks byteCount against source.size, starting at offset 0, before any byte is
            // written.
            Util.checkOffsetAndCount(source.size, 0, byteCount);
            while (byteCount > 0) {
                this.timeout.throwIfReached();
                Segment head = source.head;
                // Copies at most what the head segment still holds. For example, byteCount 10 with
                // a head at pos 0 and limit 4 copies 4 bytes, pops and recycles that head, then
                // copies the remaining 6 from the next segment.
                int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
                this.out.write(head.data, head.pos, toCopy);
                head.pos += toCopy;
                byteCount -= toCopy;
                source.size -= toCopy;
                if (head.pos == head.limit) {
                    source.head = head.pop();
                    SegmentPool.recycle(head);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void close() {
        try {
            this.out.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return "sink(" + this.out + ")";
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
