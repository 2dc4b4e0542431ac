/*
 * Plain JUnit tests, with no Android runner, for small Okio, OkHttp and Gson pieces and a few
 * related helpers. They cover draining a Buffer through OutputStreamSink, honouring a passed
 * deadline, and ForwardingSink delegation. They also cover DNS lookup, issuer lookup by signature,
 * request-line building, a StringBuffer JSON adapter, a sorted-map factory, a scheduler loop and a
 * cancelable call future. Each test builds its own objects, so no state is shared, and certificate
 * reads PEM resources that sit beside this class.
 */
package renritra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okio.Timeout;

import org.junit.Test;

/** OkHttp, Okio and Gson copies. */
public class HttpPiecesTest {

  @Test
  public void outputStreamSinkWritesTheBufferInOrderAndEmptiesIt() throws Exception {
    // Segment.SIZE + 100 bytes makes the buffer span more than one segment, so the two writes
    // cross a segment boundary. Each byte holds the low 8 bits of its index, so any reordering
    // shows in the array comparison.
    byte[] bytes = new byte[Segment.SIZE + 100];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) i;
    }
    Buffer buffer = new Buffer();
    buffer.write(bytes);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    OutputStreamSink sink = new OutputStreamSink(new Timeout(), out);
    // Writing 10 bytes removes exactly those 10 from the front of the buffer.
    sink.write(buffer, 10);
    assertEquals(bytes.length - 10, buffer.size);
    sink.write(buffer, buffer.size);
    assertArrayEquals(bytes, out.toByteArray());
    assertEquals(0, buffer.size);
    // Once everything is written the buffer keeps no segments at all: head is null rather than an
    // empty segment.
    assertNull(buffer.head);
    try {
      // Asking for 1 byte from an empty buffer throws ArrayIndexOutOfBoundsException.
      sink.write(buffer, 1);
      fail("more bytes than the buffer holds");
    } catch (ArrayIndexOutOfBoundsException expected) {
    }
  }

  @Test
  public void outputStreamSinkStopsAtAPassedDeadline() {
    Buffer buffer = new Buffer();
    buffer.write(new byte[] {1, 2, 3});
    Timeout timeout = new Timeout();
    // The deadline is 1 ns in the past, so the write must throw before touching the stream: out
    // stays empty and the buffer keeps all 3 bytes.
    timeout.deadlineNanoTime(System.nanoTime() - 1);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      new OutputStreamSink(timeout, out).write(buffer, 3);
      fail("deadline passed");
    } catch (Exception expected) {
      // The catch is broad, so the exact type is checked here.
      assertTrue(expected instanceof InterruptedIOException);
    }
    assertEquals(0, out.size());
    assertEquals(3, buffer.size);
  }

  @Test
  public void forwardingSinkHandsFlushCloseAndTimeoutToItsDelegate() throws Exception {
    AtomicInteger flushes = new AtomicInteger();
    AtomicInteger closes = new AtomicInteger();
    // The overrides count calls, which lets the test see flush and close pass through
    // ForwardingSink and OutputStreamSink to the stream exactly once.
    ByteArrayOutputStream out = new ByteArrayOutputStream() {
      @Override public void flush() {
        flushes.incrementAndGet();
      }

      @Override public void close() {
        closes.incrementAndGet();
      }
    };
    Timeout timeout = new Timeout();
    ForwardingSink forwarding = new ForwardingSink(new OutputStreamSink(timeout, out)) {
      @Override public void write(Buffer source, long byteCount) {
        delegate.write(source, byteCount);
      }
    };
    forwarding.flush();
    forwarding.close();
    // timeout() hands back the delegate's own Timeout object.
    assertSame(timeout, forwarding.timeout());
    assertEquals(1, flushes.get());
    assertEquals(1, closes.get());
  }

  @Test
  public void systemDnsResolvesLocalhostAndRefusesNull() {
    SystemDns dns = new SystemDns();
    // Every address resolved for localhost must be loopback, and at least one must come back.
    for (InetAddress address : dns.lookup("localhost")) {
      assertTrue(address.isLoopbackAddress());
    }
    assertFalse(dns.lookup("localhost").isEmpty());
    try {
      // A null host is refused with UnknownHostException rather than a null pointer error.
      dns.lookup(null);
      fail("null host");
    } catch (Exception expected) {
      assertTrue(expected instanceof UnknownHostException);
    }
  }

  @Test
  public void issuerIndexFindsTheSignerItHoldsAndNoneForAStranger() throws Exception {
    X509Certificate issuer = certificate("issuer.pem");
    IssuerCertificateIndex index = new IssuerCertificateIndex(issuer);
    // The index returns the very issuer object it holds for a certificate that issuer signed.
    assertSame(issuer, index.findIssuer(certificate("issued.pem")));
    // Same issuer name, signed by another key.
    assertNull(index.findIssuer(certificate("stranger.pem")));
    // An empty index finds nothing.
    assertNull(new IssuerCertificateIndex().findIssuer(certificate("issued.pem")));
  }

  @Test
  public void requestLineIsThePathWithItsQuery() {
    // The request line is the path plus "?" and the query. With no query it is just the path, with
    // no trailing "?".
    assertEquals("/a/b?q=1", RequestLineBuilder.get(HttpUrl.get("http://localhost/a/b?q=1")));
    assertEquals("/a", RequestLineBuilder.get(HttpUrl.get("http://localhost/a")));
  }

  @Test
  public void stringBufferAdapterReadsAndWritesStringsAndNull() throws Exception {
    StringBufferAdapter adapter = new StringBufferAdapter();
    // A JSON string becomes a StringBuffer with its contents, and JSON null becomes Java null.
    // Writing reverses both, with null written as the literal null.
    assertEquals("ab", adapter.fromJson("\"ab\"").toString());
    assertNull(adapter.fromJson("null"));
    assertEquals("\"ab\"", adapter.toJson(new StringBuffer("ab")));
    assertEquals("null", adapter.toJson(null));
  }

  @Test
  public void sortedMapFactoryMakesANewSortedMapEachTime() {
    // Each construct() returns a fresh ConcurrentSkipListMap that orders keys naturally: "b" then
    // "a" are listed as [a, b].
    SortedMapFactory factory = new SortedMapFactory(null);
    @SuppressWarnings("unchecked")
    Map<String, Integer> map = (Map<String, Integer>) factory.construct();
    assertTrue(map instanceof ConcurrentSkipListMap);
    map.put("b", 2);
    map.put("a", 1);
    assertEquals("[a, b]", map.keySet().toString());
    // The second map is empty despite the puts into the first, so maps are never shared.
    assertTrue(((Map<?, ?>) factory.construct()).isEmpty());
  }

  @Test
  public void schedulerLoopWaitsAsToldAndStopsOnMinusOne() {
    // runDue answers in turn: wait 2,000,000 ns (2 ms), run again at once, then -1 to stop. run()
    // should therefore call it exactly 3 times.
    long[] answers = {2_000_000L, 0L, -1L};
    AtomicInteger runs = new AtomicInteger();
    long start = System.nanoTime();
    new SchedulerLoop(new TaskRunner() {
      @Override public long runDue(long nowNs) {
        return answers[runs.getAndIncrement()];
      }
    }).run();
    assertEquals(3, runs.get());
    // At least 2 ms elapsed, which shows the loop really waited for the first answer.
    assertTrue(System.nanoTime() - start >= 2_000_000L);
  }

  @Test
  public void cancelableCallFutureCancelsItsCallOnlyWhenItMayInterrupt() {
    AtomicInteger cancels = new AtomicInteger();
    // A stub call that only counts cancel(); every other method does nothing.
    CancelableCall<Object> call = new CancelableCall<Object>() {
      @Override public void enqueue(Callback<Object> callback) {
      }

      @Override public void cancel() {
        cancels.incrementAndGet();
      }

      @Override public CancelableCall<Object> clone() {
        return this;
      }

      @Override public boolean isExecuted() {
        return false;
      }
    };
    // cancel(false) still reports success but leaves the underlying call alone, so the count stays
    // 0.
    assertTrue(new CancelableCallFuture(null, call).cancel(false));
    assertEquals(0, cancels.get());
    CancelableCallFuture future = new CancelableCallFuture(null, call);
    // cancel(true) cancels the call once and marks the future cancelled.
    assertTrue(future.cancel(true));
    assertEquals(1, cancels.get());
    assertTrue(future.isCancelled());
  }

  /**
   * The resource name is resolved relative to this class's package.
   */
  private static X509Certificate certificate(String name) throws Exception {
    return (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(HttpPiecesTest.class.getResourceAsStream(name));
  }
}
