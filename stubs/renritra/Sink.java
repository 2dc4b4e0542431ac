package renritra;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Timeout;

/** Stands in for Okio's Sink: takes bytes out of a Buffer and sends them on. */
public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    @Override
    void flush() throws IOException;

    Timeout timeout();

    @Override
    void close();
}
