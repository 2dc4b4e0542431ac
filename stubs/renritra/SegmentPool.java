package renritra;

/** Stands in for Okio's SegmentPool: keeps a few emptied segments for the next buffer writes. */
public final class SegmentPool {
    public static final int MAX_COUNT = 8;
    public static Segment next;
    public static int count;

    public static synchronized Segment take() {
        if (next == null) {
            return new Segment();
        }
        Segment segment = next;
        next = segment.next;
        segment.next = null;
        count--;
        return segment;
    }

    public static synchronized void recycle(Segment segment) {
        if (count == MAX_COUNT) {
            return;
        }
        segment.pos = 0;
        segment.limit = 0;
        segment.next = next;
        next = segment;
        count++;
    }
}
