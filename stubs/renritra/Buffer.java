package renritra;

/** Stands in for Okio's Buffer: bytes held in a circle of segments, read from head. */
public class Buffer {
    public Segment head;
    public long size;

    /** Appends the bytes after those already held. */
    public void write(byte[] source) {
        int offset = 0;
        while (offset < source.length) {
            Segment tail = head == null ? null : head.prev;
            if (tail == null || tail.limit == Segment.SIZE) {
                Segment segment = SegmentPool.take();
                if (head == null) {
                    head = segment;
                    segment.next = segment;
                    segment.prev = segment;
                } else {
                    segment.prev = tail;
                    segment.next = head;
                    tail.next = segment;
                    head.prev = segment;
                }
                tail = segment;
            }
            int count = Math.min(source.length - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, count);
            tail.limit += count;
            offset += count;
            size += count;
        }
    }
}
