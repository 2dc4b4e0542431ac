package renritra;

import java.io.IOException;

import okio.Timeout;

/**
 * A {@link Sink} which forwards calls to another.
 */
public abstract class ForwardingSink implements Sink {
  /** {@link Sink} to which this instance is delegating. */
  public final Sink delegate;

  public ForwardingSink(Sink delegate) {
    // Fails at construction instead of on the first forwarded call.
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.delegate = delegate;
  }

  @Override public Timeout timeout() {
    return delegate.timeout();
  }

  @Override public void flush() throws IOException {
    delegate.flush();
  }

  /**
   * Closing this sink always closes the delegate as well.
   */
  @Override public void close() {
    delegate.close();
  }

  @Override public String toString() {
    // Uses the concrete subclass name, so wrappers show as Name(delegate).
    return getClass().getSimpleName() + "(" + delegate.toString() + ")";
  }
}
